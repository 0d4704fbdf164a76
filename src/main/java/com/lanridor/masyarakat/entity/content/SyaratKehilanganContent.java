/*
 * Gson model of one item in SyaratKehilanganRequest's "content" list, holding only its "nama"
 * String.
 */
package com.lanridor.masyarakat.entity.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyaratKehilanganContent {

    @SerializedName("nama")
    @Expose
    private String nama;

    public String getNama() {
        return nama;
    }

}
