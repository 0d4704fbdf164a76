/*
 * Gson model of a plain reply with a "response" flag and a "message" String.
 */
package com.lanridor.masyarakat.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JSONBiasaRequest {

    /**
     * Read from "response", not "success"; it is null when the key is absent.
     */
    @SerializedName("response")
    @Expose
    private Boolean response;
    @SerializedName("message")
    @Expose
    private String message;

    public Boolean getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

}
