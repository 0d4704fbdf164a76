/*
 * Gson model of a response with a "success" flag, a "message" String and a "content" list of
 * ChatInsertContent entries.
 */
package com.lanridor.masyarakat.entity.request;

import com.lanridor.masyarakat.entity.content.ChatInsertContent;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatInsertRequest {

    /**
     * Boxed Boolean: it is null when the key is absent, and auto-unboxing that null throws
     * NullPointerException.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("content")
    @Expose
    private List<ChatInsertContent> content = null;

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<ChatInsertContent> getContent() {
        return content;
    }

}
