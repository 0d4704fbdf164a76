/*
 * Holds a JSON reply whose top-level "Infogempa" object Gson reads into an Infogempa, which
 * getInfogempa returns.
 */
package com.lanridor.masyarakat.entity.request;

import com.lanridor.masyarakat.entity.content.InfoGempa.Infogempa;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InfoGempaRequest {

    @SerializedName("Infogempa")
    @Expose
    private Infogempa infogempa;

    public Infogempa getInfogempa() {
        // Stays null when the reply has no "Infogempa" key.
        return infogempa;
    }

}
