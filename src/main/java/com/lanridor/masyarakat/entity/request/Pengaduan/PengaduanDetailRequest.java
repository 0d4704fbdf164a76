/*
 * A Gson-mapped response wrapper that pairs a flag and a message with two arrays. content holds
 * PengaduanDetailContent items and content_komentar holds PengaduanDetailContentKomentar items.
 * The getters return the stored references directly, so changing a returned list changes this
 * object.
 */
package com.lanridor.masyarakat.entity.request.Pengaduan;

import com.lanridor.masyarakat.entity.content.Pengaduan.PengaduanDetailContent;
import com.lanridor.masyarakat.entity.content.Pengaduan.PengaduanDetailContentKomentar;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PengaduanDetailRequest {

    @SerializedName("response")
    @Expose
    private Boolean response;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * This stays null if the key is absent and becomes an empty list for an empty array. Callers
     * should check both cases before reading index 0.
     */
    @SerializedName("content")
    @Expose
    private List<PengaduanDetailContent> content = null;
    /**
     * This is filled independently of content, so either list may be present without the other.
     */
    @SerializedName("content_komentar")
    @Expose
    private List<PengaduanDetailContentKomentar> contentKomentar = null;

    public Boolean getResponse() {
        return response;
    }

    public void setResponse(Boolean response) {
        this.response = response;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<PengaduanDetailContent> getContent() {
        return content;
    }

    public void setContent(List<PengaduanDetailContent> content) {
        this.content = content;
    }

    public List<PengaduanDetailContentKomentar> getContentKomentar() {
        return contentKomentar;
    }

    public void setContentKomentar(List<PengaduanDetailContentKomentar> contentKomentar) {
        this.contentKomentar = contentKomentar;
    }

}
