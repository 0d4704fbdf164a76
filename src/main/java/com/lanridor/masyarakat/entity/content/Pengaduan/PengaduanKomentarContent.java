/*
 * A Gson-mapped bean with the same three keys and field types as PengaduanDetailContentKomentar,
 * so one JSON comment object fits either class. Values pass through the accessors unchanged.
 */
package com.lanridor.masyarakat.entity.content.Pengaduan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PengaduanKomentarContent {

    @SerializedName("komentar")
    @Expose
    private String komentar;
    @SerializedName("create_at")
    @Expose
    private String createAt;
    /**
     * As with the other two fields, a missing nama key leaves this null.
     */
    @SerializedName("nama")
    @Expose
    private String nama;

    public String getKomentar() {
        return komentar;
    }

    public void setKomentar(String komentar) {
        this.komentar = komentar;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

}
