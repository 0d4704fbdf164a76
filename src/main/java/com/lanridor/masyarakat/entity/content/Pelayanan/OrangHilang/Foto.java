/*
 * Gson model of one item in OrangHilangContent's "foto" list, holding only its "full_pic" String.
 */
package com.lanridor.masyarakat.entity.content.Pelayanan.OrangHilang;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Foto {

    @SerializedName("full_pic")
    @Expose
    private String fullPic;

    public String getFullPic() {
        return fullPic;
    }

}
