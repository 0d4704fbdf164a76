/*
 * Gson model of one entry in RequestApkUpdate's "version" list: a "versioncode" and a "url", both
 * as Strings.
 */
package com.lanridor.masyarakat.entity.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Version {

    /**
     * Kept as text, so comparing versions needs a parse first.
     */
    @SerializedName("versioncode")
    @Expose
    private String versioncode;
    @SerializedName("url")
    @Expose
    private String url;

    public String getVersioncode() {
        return versioncode;
    }

    public String getUrl() {
        return url;
    }

}
