/*
 * Gson maps one JSON object onto this bean, and each @SerializedName links a snake_case key to a
 * field. A key missing from the JSON leaves its field null. @Expose only matters if the Gson
 * instance skips unannotated fields, and even then every field here is still read.
 */
package com.lanridor.masyarakat.entity.content.Pengaduan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PengaduanDetailContent {

    @SerializedName("nama_kantor")
    @Expose
    private String namaKantor;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("tanggal")
    @Expose
    private String tanggal;
    @SerializedName("foto")
    @Expose
    private String foto;
    @SerializedName("pengaduan")
    @Expose
    private String pengaduan;
    /**
     * This is declared as Object, so Gson fills it with whatever JSON type arrives: a String, a
     * Double for any number, a Boolean, or a map for a nested object. Callers must check the
     * runtime type before casting.
     */
    @SerializedName("status")
    @Expose
    private Object status;
    /**
     * The value is stored as text, and a JSON number here is read into a String. Callers must
     * parse it before doing arithmetic, and a missing key gives null rather than zero.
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

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public String getJumlahKomentar() {
        return jumlahKomentar;
    }

    public void setJumlahKomentar(String jumlahKomentar) {
        this.jumlahKomentar = jumlahKomentar;
    }
}
