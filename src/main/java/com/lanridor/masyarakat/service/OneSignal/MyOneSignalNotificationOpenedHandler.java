package com.lanridor.masyarakat.service.OneSignal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanridor.masyarakat.activity.Kantor.KantorDetailChatActivity;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

/**
 * Opening a message notification from a police office opens the chat with that office. Such a
 * notification is laid out like the inbox rows (NotificationNewAdapter): its title contains
 * "pesan masuk dari kantor polisi" and its body is "message-split-office name-split-office id".
 */
public class MyOneSignalNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    Activity activity;
    Context context;

    public MyOneSignalNotificationOpenedHandler(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        String title = result.notification.payload.title;
        String body = result.notification.payload.body;
        if (String.valueOf(title).contains("pesan masuk dari kantor polisi")) {
            String[] messageSplitter = String.valueOf(body).split("-split-");
            if (messageSplitter.length > 2) {
                // The context is the application context, so the chat needs a new task.
                Intent intent = new Intent(context, KantorDetailChatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("kantor_polisi_nama", messageSplitter[1]);
                intent.putExtra("kantor_polisi_id", messageSplitter[2]);
                context.startActivity(intent);
            }
        }
    }
}
