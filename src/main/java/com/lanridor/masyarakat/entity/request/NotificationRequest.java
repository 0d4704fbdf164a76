/*
 * Gson model of a response with a "success" flag and a "content" list read into
 * notificationContent as NotificationContent entries.
 */
package com.lanridor.masyarakat.entity.request;

import com.lanridor.masyarakat.entity.content.NotificationContent;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationRequest {

    /**
     * Boxed Boolean, so a missing key leaves it null, and unboxing it then throws.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("content")
    @Expose
    private List<NotificationContent> notificationContent = null;

    public Boolean getSuccess() {
        return success;
    }

    public List<NotificationContent> getNotificationContent() {
        return notificationContent;
    }

}
