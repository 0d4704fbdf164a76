/*
 * Holds one album as parsed by Gson from the JSON keys id, name, description and image_small. Each
 * field is a read-only string, and a key missing from the JSON leaves its getter returning null.
 */
package com.lanridor.masyarakat.entity.content.Gallery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GalleryAlbumContent {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("image_small")
    @Expose
    private String imageSmall;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageSmall() {
        return imageSmall;
    }

}
