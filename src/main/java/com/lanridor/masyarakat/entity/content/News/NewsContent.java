/*
 * Gson model of one entry shared by NewsRequest, NewsDetailRequest and RequestApkUpdate's "brosur"
 * list, with id, judul, kantor_polisi, two picture Strings, tanggal and content.
 */
package com.lanridor.masyarakat.entity.content.News;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewsContent {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("judul")
    @Expose
    private String judul;
    @SerializedName("kantor_polisi")
    @Expose
    private String kantorPolisi;
    /**
     * small_pic and full_pic are separate keys, so either may be present without the other; each
     * getter returns null for a missing key.
     */
    @SerializedName("small_pic")
    @Expose
    private String smallPic;
    @SerializedName("full_pic")
    @Expose
    private String fullPic;
    @SerializedName("tanggal")
    @Expose
    private String tanggal;
    @SerializedName("content")
    @Expose
    private String content;

    public String getId() {
        return id;
    }

    public String getJudul() {
        return judul;
    }

    public String getKantorPolisi() {
        return kantorPolisi;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public String getFullPic() {
        return fullPic;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getContent() {
        return content;
    }

}
