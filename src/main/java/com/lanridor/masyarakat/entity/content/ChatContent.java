/*
 * Holds one chat message, with Gson mapping the JSON keys id, type, message, user_no_ktp,
 * kantor_polisi_id and create_at onto string fields. The message direction and any attached bitmap
 * are kept alongside those fields. isMe decides which side a message belongs to from mode, so mode
 * must be set before isMe is called.
 */
package com.lanridor.masyarakat.entity.content;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatContent {
    /**
     * Has no Gson annotations and is set only through setImage.
     */
    public Bitmap image;
    @SerializedName("id")
    @Expose
    String id;
    @SerializedName("type")
    @Expose
    String type;
    @SerializedName("message")
    @Expose
    String message;
    @SerializedName("user_no_ktp")
    @Expose
    String user_no_ktp;
    @SerializedName("kantor_polisi_id")
    @Expose
    String kantor_polisi_id;
    @SerializedName("create_at")
    @Expose
    String create_at;
    String mode;

    /**
     * Leaves every field null, including mode.
     */
    public ChatContent() {
    }

    public ChatContent(String id, String type, String message, String user_no_ktp, String kantor_polisi_id, String create_at, String mode) {
        this.id = id;
        this.type = type;
        this.message = message;
        this.user_no_ktp = user_no_ktp;
        this.kantor_polisi_id = kantor_polisi_id;
        this.create_at = create_at;
        this.mode = mode;
    }

    /**
     * Leaves id and mode null, so setMode must run before isMe is called on such an object.
     */
    public ChatContent(String type, String message, String user_no_ktp, String kantor_polisi_id, String create_at) {
        this.type = type;
        this.message = message;
        this.user_no_ktp = user_no_ktp;
        this.kantor_polisi_id = kantor_polisi_id;
        this.create_at = create_at;
    }

    public boolean isMe() {
        // Returns true only for the exact, case-sensitive value "DELIVERED". A null mode throws
        // NullPointerException.
        return mode.equals("DELIVERED");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUser_no_ktp() {
        return user_no_ktp;
    }

    public void setUser_no_ktp(String user_no_ktp) {
        this.user_no_ktp = user_no_ktp;
    }

    public String getKantorPolisiID() {
        return kantor_polisi_id;
    }

    public String getCreate_at() {
        return create_at;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setKantorPolisiID(String kantorPolisiID) {
        this.kantor_polisi_id = kantorPolisiID;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
