/*
 * A Gson-mapped bean for one comment entry. It holds the values read from the keys komentar,
 * create_at and nama.
 */
package com.lanridor.masyarakat.entity.content.Pengaduan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PengaduanDetailContentKomentar {

    @SerializedName("komentar")
    @Expose
    private String komentar;
    /**
     * The create_at value stays a raw string. No date parsing happens here, so formatting and
     * ordering are left to the caller.
     */
    @SerializedName("create_at")
    @Expose
    private String createAt;
    /**
     * A missing nama key leaves this null, and the getter returns that null unchanged.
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
