/*
 * Gson model of a response with a "response" flag, not "success", and a "content" list of
 * PengaduanListContent entries.
 */
package com.lanridor.masyarakat.entity.request.Pengaduan;

import com.lanridor.masyarakat.entity.content.Pengaduan.PengaduanListContent;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PengaduanListRequest {

    /**
     * Boxed Boolean; a missing key leaves it null, and unboxing it then throws.
     */
    @SerializedName("response")
    @Expose
    private Boolean response;
    @SerializedName("content")
    @Expose
    private List<PengaduanListContent> content = null;

    public Boolean getResponse() {
        return response;
    }

    public List<PengaduanListContent> getContent() {
        return content;
    }

}
