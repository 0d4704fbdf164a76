/*
 * Holds one slider entry read by Gson, where each annotated field takes the value of its JSON key
 * as a raw string. Nothing here parses or checks those values, so callers must convert dates, ids
 * and distances themselves. Every field has a getter, and all but deskripsi have a setter.
 */
package com.lanridor.masyarakat.entity.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Slider {

    /**
     * Kept as a String even when the JSON holds a number.
     */
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * tgl and tgl_cantik are two separate keys, and both stay as unparsed strings.
     */
    @SerializedName("tgl")
    @Expose
    private String tgl;
    @SerializedName("tgl_cantik")
    @Expose
    private String tglCantik;
    @SerializedName("judul")
    @Expose
    private String judul;
    /**
     * img and img_ori are read from separate keys, so either one can be null without affecting the
     * other.
     */
    @SerializedName("img")
    @Expose
    private String img;
    @SerializedName("img_ori")
    @Expose
    private String imgOri;
    @SerializedName("img_desc")
    @Expose
    private String imgDesc;
    /**
     * kategori_id and kategori arrive independently, and nothing here checks that they match.
     */
    @SerializedName("kategori_id")
    @Expose
    private String kategoriId;
    @SerializedName("kategori")
    @Expose
    private String kategori;
    @SerializedName("intro")
    @Expose
    private String intro;
    @SerializedName("url_all")
    @Expose
    private String urlAll;
    /**
     * url_all and url_clean are stored exactly as received.
     */
    @SerializedName("url_clean")
    @Expose
    private String urlClean;
    @SerializedName("kantor_polisi")
    @Expose
    private String kantorPolisi;
    /**
     * Stored as text, so any numeric use needs parsing, which fails on a non-numeric value.
     */
    @SerializedName("jarak")
    @Expose
    private String jarak;
    /**
     * Can only be filled by deserialization, because the class offers a getter but no setter for
     * it.
     */
    @SerializedName("deskripsi")
    @Expose
    private String deskripsi;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTgl() {
        return tgl;
    }

    public void setTgl(String tgl) {
        this.tgl = tgl;
    }

    public String getTglCantik() {
        return tglCantik;
    }

    public void setTglCantik(String tglCantik) {
        this.tglCantik = tglCantik;
    }

    public String getJudul() {
        return judul;
    }

    public void setJudul(String judul) {
        this.judul = judul;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgOri() {
        return imgOri;
    }

    public void setImgOri(String imgOri) {
        this.imgOri = imgOri;
    }

    public String getImgDesc() {
        return imgDesc;
    }

    public void setImgDesc(String imgDesc) {
        this.imgDesc = imgDesc;
    }

    public String getKategoriId() {
        return kategoriId;
    }

    public void setKategoriId(String kategoriId) {
        this.kategoriId = kategoriId;
    }

    public String getKategori() {
        return kategori;
    }

    public void setKategori(String kategori) {
        this.kategori = kategori;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getUrlAll() {
        return urlAll;
    }

    public void setUrlAll(String urlAll) {
        this.urlAll = urlAll;
    }

    public String getUrlClean() {
        return urlClean;
    }

    public void setUrlClean(String urlClean) {
        this.urlClean = urlClean;
    }

    public String getKantorPolisi() {
        return kantorPolisi;
    }

    public void setKantorPolisi(String kantorPolisi) {
        this.kantorPolisi = kantorPolisi;
    }

    public String getJarak() {
        return jarak;
    }

    public void setJarak(String jarak) {
        this.jarak = jarak;
    }

    /**
     * Returns null when the JSON had no deskripsi key.
     */
    public String getDeskripsi() {
        return deskripsi;
    }

}
