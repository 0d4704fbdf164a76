/*
 * Gson model of one entry in NotificationRequest's list, with id, subject, code and create_at
 * Strings, all read-only after parsing.
 */
package com.lanridor.masyarakat.entity.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationContent {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("code")
    @Expose
    private String code;
    /**
     * The JSON key "create_at" fills createAt; the value stays unparsed text.
     */
    @SerializedName("create_at")
    @Expose
    private String createAt;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getCode() {
        return code;
    }

    public String getCreateAt() {
        return createAt;
    }

}
