/*
 * Gson model of one weather parameter, carrying its "timerange" array of Timerange entries as
 * parsed.
 */
package com.lanridor.masyarakat.entity.content.InfoCuaca;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Parameter {

    @SerializedName("timerange")
    @Expose
    private Timerange[] timerange;

    public Timerange[] getTimerange() {
        return timerange;
    }

}
