/*
 * Gson model of a response with a "success" flag and a "content" list of GalleryAlbumContent
 * entries.
 */
package com.lanridor.masyarakat.entity.request.Gallery;

import com.lanridor.masyarakat.entity.content.Gallery.GalleryAlbumContent;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GalleryAlbumRequest {

    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * Null, not empty, when "content" is missing, so callers check for null before iterating.
     */
    @SerializedName("content")
    @Expose
    private List<GalleryAlbumContent> content = null;

    public Boolean getSuccess() {
        return success;
    }

    public List<GalleryAlbumContent> getContent() {
        return content;
    }

}
