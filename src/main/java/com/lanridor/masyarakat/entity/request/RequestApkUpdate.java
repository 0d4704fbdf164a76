/*
 * Gson model of one response that bundles a "success" flag, a "version" list of Version, a "chat"
 * String, a "slider" list of Slider and a "brosur" list of NewsContent.
 */
package com.lanridor.masyarakat.entity.request;

import com.lanridor.masyarakat.entity.content.News.NewsContent;
import com.lanridor.masyarakat.entity.content.Slider;
import com.lanridor.masyarakat.entity.content.Version;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestApkUpdate {

    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * A list, so callers pick an entry themselves; it is null, not empty, when the key is absent.
     */
    @SerializedName("version")
    @Expose
    private List<Version> version = null;
    @SerializedName("chat")
    @Expose
    private String chat;
    @SerializedName("slider")
    @Expose
    private List<Slider> slider = null;
    /**
     * Reuses NewsContent, so brosur entries are read with the same keys as news items.
     */
    @SerializedName("brosur")
    @Expose
    private List<NewsContent> brosur = null;

    public Boolean getSuccess() {
        return success;
    }

    public List<Version> getVersion() {
        return version;
    }

    public String getChat() {
        return chat;
    }

    public List<Slider> getSlider() {
        return slider;
    }

    public List<NewsContent> getBrosur() {
        return brosur;
    }

}
