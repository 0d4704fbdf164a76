/*
 * Gson model of a response with a "success" flag and a "content" list read into agamaContent as
 * AgamaContent entries.
 */
package com.lanridor.masyarakat.entity.request;

import com.lanridor.masyarakat.entity.content.AgamaContent;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AgamaRequest {

    /**
     * Boxed Boolean, so it is null when the key is missing, and unboxing it then throws.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("content")
    @Expose
    private List<AgamaContent> agamaContent = null;

    public Boolean getSuccess() {
        return success;
    }

    public List<AgamaContent> getAgamaContent() {
        return agamaContent;
    }

}
