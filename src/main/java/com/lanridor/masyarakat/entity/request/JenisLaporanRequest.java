/*
 * Gson model of a response with a "success" flag and a "content" list read into
 * jenisLaporanContent as JenisLaporanContent entries, each with id, nama and hint.
 */
package com.lanridor.masyarakat.entity.request;

import com.lanridor.masyarakat.entity.content.JenisLaporanContent;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JenisLaporanRequest {

    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * Null rather than empty when the key is missing.
     */
    @SerializedName("content")
    @Expose
    private List<JenisLaporanContent> jenisLaporanContent = null;

    public Boolean getSuccess() {
        return success;
    }

    public List<JenisLaporanContent> getJenisLaporanContent() {
        return jenisLaporanContent;
    }

}
