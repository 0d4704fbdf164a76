/*
 * Gson model of a response with a "success" flag and a "content" list of OrangHilangContent
 * entries, each with its own nested lists.
 */
package com.lanridor.masyarakat.entity.request;

import com.lanridor.masyarakat.entity.content.Pelayanan.OrangHilang.OrangHilangContent;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrangHilangRequest {

    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * Null, not empty, when "content" is missing.
     */
    @SerializedName("content")
    @Expose
    private List<OrangHilangContent> content = null;

    public Boolean getSuccess() {
        return success;
    }

    public List<OrangHilangContent> getContent() {
        return content;
    }

}
