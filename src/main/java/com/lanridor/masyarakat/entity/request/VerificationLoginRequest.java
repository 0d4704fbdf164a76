/*
 * Gson model of a response with a "response" flag, a "message" String and a "content" list read
 * into verificationLoginContent as VerificationLoginContent entries.
 */
package com.lanridor.masyarakat.entity.request;

import com.lanridor.masyarakat.entity.content.VerificationLoginContent;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VerificationLoginRequest {

    /**
     * Keyed "response", not "success". It is a boxed Boolean that is null when the key is missing,
     * so unboxing it directly throws.
     */
    @SerializedName("response")
    @Expose
    private Boolean response;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("content")
    @Expose
    private List<VerificationLoginContent> verificationLoginContent = null;

    public Boolean getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public List<VerificationLoginContent> getVerificationLoginContent() {
        return verificationLoginContent;
    }

}
