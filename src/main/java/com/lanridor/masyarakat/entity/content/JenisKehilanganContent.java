/*
 * Gson maps the JSON keys id and syarat onto two string fields here. Both can be read and replaced
 * through plain accessors.
 */
package com.lanridor.masyarakat.entity.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JenisKehilanganContent {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("syarat")
    @Expose
    private String syarat;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSyarat() {
        return syarat;
    }

    public void setSyarat(String syarat) {
        this.syarat = syarat;
    }
}
