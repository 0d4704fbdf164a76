/*
 * Gson model of one entry with an "id_ID" value and a "domain" value, both read as Strings.
 */
package com.lanridor.masyarakat.entity.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JarakTerdekatCuacaContent {

    /**
     * The JSON key "id_ID" fills idID.
     */
    @SerializedName("id_ID")
    @Expose
    private String idID;
    @SerializedName("domain")
    @Expose
    private String domain;

    public String getIdID() {
        return idID;
    }

    public String getDomain() {
        return domain;
    }

}
