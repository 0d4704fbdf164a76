/*
 * A Gson-mapped bean for one list entry. It uses the same JSON keys as PengaduanDetailContent
 * except status, which has no field here. If a status key is sent, Gson skips it for this class
 * because unknown keys are ignored.
 */
package com.lanridor.masyarakat.entity.content.Pengaduan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PengaduanListContent {
    @SerializedName("nama_kantor")
    @Expose
    private String namaKantor;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("tanggal")
    @Expose
    private String tanggal;
    /**
     * foto is kept exactly as the string the server sends, and nothing here loads or validates it.
     */
    @SerializedName("foto")
    @Expose
    private String foto;
    @SerializedName("pengaduan")
    @Expose
    private String pengaduan;

    /**
     * As in PengaduanDetailContent, this value is text, so sorting or summing needs parsing first.
     * A missing key gives null, not zero.
     */
    @SerializedName("jumlah_komentar")
    @Expose
    private String jumlahKomentar;

    public String getNamaKantor() {
        return namaKantor;
    }

    public void setNamaKantor(String namaKantor) {
        this.namaKantor = namaKantor;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTanggal() {
        return tanggal;
    }

    public void setTanggal(String tanggal) {
        this.tanggal = tanggal;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getPengaduan() {
        return pengaduan;
    }

    public void setPengaduan(String pengaduan) {
        this.pengaduan = pengaduan;
    }


    public String getJumlahKomentar() {
        return jumlahKomentar;
    }

    public void setJumlahKomentar(String jumlahKomentar) {
        this.jumlahKomentar = jumlahKomentar;
    }


}
