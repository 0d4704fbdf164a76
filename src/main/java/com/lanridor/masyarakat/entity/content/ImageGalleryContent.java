/*
 * Holds one gallery image: a name, three String values named small, medium and large, and a
 * timestamp. All of them are filled through setters, not through Gson annotations.
 */
package com.lanridor.masyarakat.entity.content;

import java.io.Serializable;

/**
 * Serializable, so an instance can go through Java object serialization, for example as an Intent
 * or Bundle extra.
 */
public class ImageGalleryContent implements Serializable {
    private String name;
    private String small;
    private String medium;
    private String large;
    private String timestamp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
