/*
 * Gson model wrapping the "area" list of Area entries; the getter returns null when the key is
 * absent.
 */
package com.lanridor.masyarakat.entity.content.InfoCuaca;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Forecast {

    @SerializedName("area")
    @Expose
    private List<Area> area = null;

    public List<Area> getArea() {
        return area;
    }

}
