/*
 * Gson model of a list response with a "success" flag and a "content" list of NewsContent entries
 * read into newsContent.
 */
package com.lanridor.masyarakat.entity.request.News;

import com.lanridor.masyarakat.entity.content.News.NewsContent;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsRequest {

    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * Null, not empty, when the key is missing.
     */
    @SerializedName("content")
    @Expose
    private List<NewsContent> newsContent = null;

    public Boolean getSuccess() {
        return success;
    }

    public List<NewsContent> getNewsContent() {
        return newsContent;
    }

}
