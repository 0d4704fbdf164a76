/*
 * Gson model of a response with a "success" flag and a "content" list of JenisKehilanganContent
 * entries.
 */
package com.lanridor.masyarakat.entity.request;

import com.lanridor.masyarakat.entity.content.JenisKehilanganContent;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JenisKehilanganRequest {

    /**
     * Boxed Boolean, so a missing key leaves it null, and unboxing it then throws.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("content")
    @Expose
    private List<JenisKehilanganContent> content = null;

    public Boolean getSuccess() {
        return success;
    }

    public List<JenisKehilanganContent> getContent() {
        return content;
    }

}
