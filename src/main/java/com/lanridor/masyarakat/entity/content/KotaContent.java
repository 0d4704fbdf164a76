/*
 * Gson model of one entry with an "id" and a "nama" String, readable through getters and filled
 * only by parsing.
 */
package com.lanridor.masyarakat.entity.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KotaContent {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("nama")
    @Expose
    private String nama;

    public String getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }

}
