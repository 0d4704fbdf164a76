/*
 * Holds one chat message filled by Gson, with each field mapped from the snake_case JSON key in
 * its @SerializedName. A key absent from the JSON leaves its getter returning null.
 */
package com.lanridor.masyarakat.entity.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatInsertContent {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("user_no_ktp")
    @Expose
    private String userNoKtp;
    @SerializedName("kantor_polisi_id")
    @Expose
    private String kantorPolisiId;
    /**
     * This is kept as the raw string from the JSON; nothing here parses it as a date.
     */
    @SerializedName("create_at")
    @Expose
    private String createAt;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getUser_no_ktp() {
        return userNoKtp;
    }

    public String getKantorPolisiID() {
        return kantorPolisiId;
    }

    public String getCreate_at() {
        return createAt;
    }

}
