/*
 * Gson model of a response with a "success" flag and a "content" list read into kotaContent as
 * KotaContent entries.
 */
package com.lanridor.masyarakat.entity.request;

import com.lanridor.masyarakat.entity.content.KotaContent;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KotaRequest {

    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * Null when "content" is absent, so check for null before iterating.
     */
    @SerializedName("content")
    @Expose
    private List<KotaContent> kotaContent = null;

    public Boolean getSuccess() {
        return success;
    }

    public List<KotaContent> getKotaContent() {
        return kotaContent;
    }

}
