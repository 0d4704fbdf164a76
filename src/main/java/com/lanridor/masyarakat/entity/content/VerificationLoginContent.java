/*
 * Gson reads the name, address, phone number and city details returned for a login verification
 * into this object. Every value, including the city id and coordinates, stays a string with a
 * plain getter and setter.
 */
package com.lanridor.masyarakat.entity.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerificationLoginContent {

    @SerializedName("nama")
    @Expose
    private String nama;
    @SerializedName("alamat")
    @Expose
    private String alamat;
    @SerializedName("nohp")
    @Expose
    private String nohp;
    /**
     * Kept as a String, so comparing it with numeric ids needs a conversion.
     */
    @SerializedName("idkota")
    @Expose
    private String idkota;
    @SerializedName("namakota")
    @Expose
    private String namakota;
    /**
     * latkota and longkota are stored as text. Code that needs coordinates must parse them, for
     * example with Double.parseDouble, which throws on a null or non-numeric value.
     */
    @SerializedName("latkota")
    @Expose
    private String latkota;
    @SerializedName("longkota")
    @Expose
    private String longkota;

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getAlamat() {
        return alamat;
    }

    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    public String getNohp() {
        return nohp;
    }

    public void setNohp(String nohp) {
        this.nohp = nohp;
    }

    public String getIdkota() {
        return idkota;
    }

    public void setIdkota(String idkota) {
        this.idkota = idkota;
    }

    public String getNamakota() {
        return namakota;
    }

    public void setNamakota(String namakota) {
        this.namakota = namakota;
    }

    public String getLatkota() {
        return latkota;
    }

    public void setLatkota(String latkota) {
        this.latkota = latkota;
    }

    public String getLongkota() {
        return longkota;
    }

    public void setLongkota(String longkota) {
        this.longkota = longkota;
    }
}
