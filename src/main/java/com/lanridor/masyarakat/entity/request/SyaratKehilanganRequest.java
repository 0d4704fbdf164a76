/*
 * Gson model of a response with a "success" flag, a "content" list of SyaratKehilanganContent and
 * a separate "denah" list of DenahContent.
 */
package com.lanridor.masyarakat.entity.request;

import com.lanridor.masyarakat.entity.content.DenahContent;
import com.lanridor.masyarakat.entity.content.SyaratKehilanganContent;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyaratKehilanganRequest {

    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("content")
    @Expose
    private List<SyaratKehilanganContent> content = null;
    /**
     * Parsed independently of "content"; either list may be null when its key is absent.
     */
    @SerializedName("denah")
    @Expose
    private List<DenahContent> denah = null;

    public Boolean getSuccess() {
        return success;
    }

    public List<SyaratKehilanganContent> getContent() {
        return content;
    }

    public List<DenahContent> getDenah() {
        return denah;
    }

}
