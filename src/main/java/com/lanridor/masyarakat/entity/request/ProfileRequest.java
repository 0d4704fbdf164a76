/*
 * Gson model of a response with a "success" flag and a "content" list of ProfileContent entries.
 */
package com.lanridor.masyarakat.entity.request;

import com.lanridor.masyarakat.entity.content.ProfileContent;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileRequest {

    /**
     * Boxed Boolean, so it is null when the key is missing, and unboxing it then throws.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("content")
    @Expose
    private List<ProfileContent> content = null;

    public Boolean getSuccess() {
        return success;
    }

    public List<ProfileContent> getContent() {
        return content;
    }

}
