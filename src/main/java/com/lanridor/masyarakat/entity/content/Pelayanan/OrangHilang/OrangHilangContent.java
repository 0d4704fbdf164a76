/*
 * Gson model of one entry in OrangHilangRequest's content list: eight String fields from id to
 * kontak, plus the nested "ciri" list of Ciri and the "foto" list of Foto. Every value is
 * read-only and comes only from parsing.
 */
package com.lanridor.masyarakat.entity.content.Pelayanan.OrangHilang;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrangHilangContent {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("nama")
    @Expose
    private String nama;
    /**
     * umur and tinggi_badan are Strings, not numbers, so any arithmetic needs a parse, which fails
     * on empty or non-numeric text.
     */
    @SerializedName("umur")
    @Expose
    private String umur;
    @SerializedName("alamat")
    @Expose
    private String alamat;
    @SerializedName("jenis_kelamin")
    @Expose
    private String jenisKelamin;
    @SerializedName("tinggi_badan")
    @Expose
    private String tinggiBadan;
    @SerializedName("keterangan")
    @Expose
    private String keterangan;
    @SerializedName("kontak")
    @Expose
    private String kontak;
    /**
     * Both lists stay null, not empty, when their keys are missing, so check for null before
     * iterating.
     */
    @SerializedName("ciri")
    @Expose
    private List<Ciri> ciri = null;
    @SerializedName("foto")
    @Expose
    private List<Foto> foto = null;

    public String getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }

    public String getUmur() {
        return umur;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getJenisKelamin() {
        return jenisKelamin;
    }

    public String getTinggiBadan() {
        return tinggiBadan;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public String getKontak() {
        return kontak;
    }

    public List<Ciri> getCiri() {
        return ciri;
    }

    public List<Foto> getFoto() {
        return foto;
    }

}
