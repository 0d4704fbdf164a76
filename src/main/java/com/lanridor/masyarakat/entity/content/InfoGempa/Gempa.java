package com.lanridor.masyarakat.entity.content.InfoGempa;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Gempa {
    @SerializedName("Tanggal")
    @Expose
    private String tanggal;
    /**
     * The key has a leading underscore that the field name lacks.
     */
    @SerializedName("_symbol")
    @Expose
    private String symbol;
    @SerializedName("point")
    @Expose
    private Point point;
    @SerializedName("Wilayah")
    @Expose
    private String wilayah;
    @SerializedName("Lintang")
    @Expose
    private String lintang;
    /**
     * Magnitude, Lintang, Bujur and Kedalaman are kept as raw strings. Callers must parse them, so
     * a malformed value fails there and not during Gson parsing.
     */
    @SerializedName("Magnitude")
    @Expose
    private String magnitude;
    @SerializedName("Bujur")
    @Expose
    private String bujur;
    @SerializedName("Kedalaman")
    @Expose
    private String kedalaman;
    /**
     * Date and time arrive as separate strings (Tanggal and Jam). Nothing here combines or
     * validates them.
     */
    @SerializedName("Jam")
    @Expose
    private String jam;

    /**
     * @return The tanggal
     */
    public String getTanggal() {
        return tanggal;
    }

    /**
     * @param tanggal The Tanggal
     */
    public void setTanggal(String tanggal) {
        this.tanggal = tanggal;
    }

    /**
     * @return The symbol
     */
    public String getSymbol() {
        return symbol;
    }

    /**
     * @param symbol The _symbol
     */
    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * @return The point
     */
    public Point getPoint() {
        return point;
    }

    /**
     * @param point The point
     */
    public void setPoint(Point point) {
        this.point = point;
    }

    /**
     * @return The wilayah
     */
    public String getWilayah() {
        return wilayah;
    }

    /**
     * @param wilayah The Wilayah
     */
    public void setWilayah(String wilayah) {
        this.wilayah = wilayah;
    }

    /**
     * @return The lintang
     */
    public String getLintang() {
        return lintang;
    }

    /**
     * @param lintang The Lintang
     */
    public void setLintang(String lintang) {
        this.lintang = lintang;
    }

    /**
     * @return The magnitude
     */
    public String getMagnitude() {
        return magnitude;
    }

    /**
     * @param magnitude The Magnitude
     */
    public void setMagnitude(String magnitude) {
        this.magnitude = magnitude;
    }

    /**
     * @return The bujur
     */
    public String getBujur() {
        return bujur;
    }

    /**
     * @param bujur The Bujur
     */
    public void setBujur(String bujur) {
        this.bujur = bujur;
    }

    /**
     * @return The kedalaman
     */
    public String getKedalaman() {
        return kedalaman;
    }

    /**
     * @param kedalaman The Kedalaman
     */
    public void setKedalaman(String kedalaman) {
        this.kedalaman = kedalaman;
    }

    /**
     * @return The jam
     */
    public String getJam() {
        return jam;
    }

    /**
     * @param jam The Jam
     */
    public void setJam(String jam) {
        this.jam = jam;
    }

}
