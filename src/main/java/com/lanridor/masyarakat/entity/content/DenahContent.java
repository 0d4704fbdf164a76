/*
 * Gson fills fotoDenah from the "foto_denah" JSON key; it stays null when the key is absent.
 */
package com.lanridor.masyarakat.entity.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DenahContent {

    @SerializedName("foto_denah")
    @Expose
    private String fotoDenah;

    public String getFotoDenah() {
        return fotoDenah;
    }

}
