package com.lanridor.masyarakat.service.GCM;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.lanridor.masyarakat.utils.UserData;
import com.onesignal.OneSignal;

/**
 * Gets the push registration id through OneSignal, keeps it in UserData.gcmToken and answers with
 * the local broadcast "RegistrationSuccess", or "RegistrationError" when there is none.
 */
public class GCMRegistrationIntentService extends IntentService {

    public GCMRegistrationIntentService() {
        super("GCMRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                if (registrationId != null) {
                    UserData.gcmToken = registrationId;
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("RegistrationSuccess"));
                } else {
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("RegistrationError"));
                }
            }
        });
    }
}
