/*
 * Gson model of a response whose "content" list fills galleryUrlContent with GalleryPhotoContent
 * entries; no success flag is read.
 */
package com.lanridor.masyarakat.entity.request.Gallery;

import com.lanridor.masyarakat.entity.content.Gallery.GalleryPhotoContent;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GalleryPhotoRequest {

    /**
     * Null when the key is missing.
     */
    @SerializedName("content")
    @Expose
    private List<GalleryPhotoContent> galleryUrlContent = null;

    public List<GalleryPhotoContent> getGalleryUrlContent() {
        return galleryUrlContent;
    }

}
