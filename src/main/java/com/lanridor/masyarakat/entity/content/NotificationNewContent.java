/*
 * Plain holder built in code rather than by Gson. The constructor sets id, title, message and
 * create_at once, and only getters follow, so nothing in the class changes them afterward.
 */
package com.lanridor.masyarakat.entity.content;

public class NotificationNewContent {
    String id;
    String title;
    String message;
    String create_at;

    public NotificationNewContent(String id, String title, String message, String createAt) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.create_at = createAt;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getCreate_at() {
        return create_at;
    }
}
