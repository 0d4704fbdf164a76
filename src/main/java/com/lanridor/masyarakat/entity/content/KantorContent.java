/*
 * Gson model of one entry with id, nama, alamat, no_telp, coordinates, foto, chat and distance.
 * Every value is kept as a String and has only a getter.
 */
package com.lanridor.masyarakat.entity.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KantorContent {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("nama")
    @Expose
    private String nama;
    @SerializedName("alamat")
    @Expose
    private String alamat;
    @SerializedName("no_telp")
    @Expose
    private String noTelp;
    /**
     * Coordinates arrive as Strings, so callers parse lat and long themselves; that parse fails on
     * null or non-numeric text.
     */
    @SerializedName("lat")
    @Expose
    private String lat;
    /**
     * long is a Java keyword, so the JSON key "long" goes into lng, and getLong returns it.
     */
    @SerializedName("long")
    @Expose
    private String lng;
    @SerializedName("foto")
    @Expose
    private String foto;
    @SerializedName("chat")
    @Expose
    private String chat;
    /**
     * Kept as text exactly as sent; nothing here computes or parses it.
     */
    @SerializedName("distance")
    @Expose
    private String distance;

    public String getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getNoTelp() {
        return noTelp;
    }

    public String getLat() {
        return lat;
    }

    public String getLong() {
        return lng;
    }

    public String getFoto() {
        return foto;
    }

    public String getChat() {
        return chat;
    }

    public String getDistance() {
        return distance;
    }

}
