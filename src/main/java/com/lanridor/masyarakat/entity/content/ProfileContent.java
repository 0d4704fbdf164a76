/*
 * Gson maps the JSON keys foto_ktp and nrp_referral onto two string fields here. Each can be read
 * and replaced through its own getter and setter.
 */
package com.lanridor.masyarakat.entity.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileContent {
    @SerializedName("foto_ktp")
    @Expose
    private String fotoKtp;

    public String getFotoKtp() {
        return fotoKtp;
    }

    public void setFotoKtp(String fotoKtp) {
        this.fotoKtp = fotoKtp;
    }

    /**
     * The Java field keeps the JSON key's underscore spelling, and its accessors follow that
     * spelling.
     */
    @SerializedName("nrp_referral")
    @Expose
    private String nrp_referral;

    public String getNrp_referral() {
        return nrp_referral;
    }

    public void setNrp_referral(String nrp_referral) {
        this.nrp_referral = nrp_referral;
    }
}
