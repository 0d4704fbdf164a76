/*
 * Gson model of a response with a "success" flag and a "content" list of PengaduanKomentarContent
 * entries.
 */
package com.lanridor.masyarakat.entity.request.Pengaduan;

import com.lanridor.masyarakat.entity.content.Pengaduan.PengaduanKomentarContent;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PengaduanKomentarRequest {

    /**
     * Boxed Boolean, so a missing key leaves it null, and unboxing it then throws.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("content")
    @Expose
    private List<PengaduanKomentarContent> content = null;

    public Boolean getSuccess() {
        return success;
    }

    public List<PengaduanKomentarContent> getContent() {
        return content;
    }

}
