/*
 * Gson model of one item in OrangHilangContent's "ciri" list, holding only its "nama" String.
 */
package com.lanridor.masyarakat.entity.content.Pelayanan.OrangHilang;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ciri {

    @SerializedName("nama")
    @Expose
    private String nama;

    public String getNama() {
        return nama;
    }

}
