/*
 * Holds one photo parsed by Gson from the keys title, image_small, image_big and update_at. The
 * fields are only read through getters, and any key absent from the JSON yields null.
 */
package com.lanridor.masyarakat.entity.content.Gallery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GalleryPhotoContent {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("image_small")
    @Expose
    private String imageSmall;
    @SerializedName("image_big")
    @Expose
    private String imageBig;
    @SerializedName("update_at")
    @Expose
    private String updateAt;

    public String getTitle() {
        return title;
    }

    public String getImageSmall() {
        return imageSmall;
    }

    public String getImageBig() {
        return imageBig;
    }

    public String getUpdateAt() {
        return updateAt;
    }

}
