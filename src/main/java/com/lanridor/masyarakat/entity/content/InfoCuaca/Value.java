/*
 * Gson model of one value read from the "content" and "unit" keys; content has a getter and a
 * setter, while unit has only a setter.
 */
package com.lanridor.masyarakat.entity.content.InfoCuaca;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Value {

    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("unit")
    @Expose
    private String unit;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

}
