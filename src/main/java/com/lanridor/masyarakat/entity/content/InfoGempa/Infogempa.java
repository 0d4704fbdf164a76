/*
 * Gson model of the object under "Infogempa", holding its "gempa" list of Gempa entries; the list
 * is null when the key is absent.
 */
package com.lanridor.masyarakat.entity.content.InfoGempa;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Infogempa {

    @SerializedName("gempa")
    @Expose
    private List<Gempa> gempa = null;

    public List<Gempa> getGempa() {
        return gempa;
    }

}
