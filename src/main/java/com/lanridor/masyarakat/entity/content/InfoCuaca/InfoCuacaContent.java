/*
 * Top-level Gson model of the weather response, exposing only its "data" object as a Data.
 */
package com.lanridor.masyarakat.entity.content.InfoCuaca;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InfoCuacaContent {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

}
