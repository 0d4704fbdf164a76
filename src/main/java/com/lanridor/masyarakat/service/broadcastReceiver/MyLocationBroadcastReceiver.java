/*
 * Reads a location from a broadcast's double extras and logs it at error level. The values are
 * kept only in this receiver's own fields and are not passed anywhere else.
 */
package com.lanridor.masyarakat.service.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyLocationBroadcastReceiver extends BroadcastReceiver {
    Double latitude, longitude, accuracy;

    @Override
    public void onReceive(Context context, Intent intent) {
        // An extra that is missing falls back to the given default: 0.01 for each coordinate and
        // 2000 for accuracy.
        latitude = intent.getDoubleExtra("latitude", 0.01);
        longitude = intent.getDoubleExtra("longitude", 0.01);
        accuracy = intent.getDoubleExtra("accuracy", 2000);

        Log.e("MyLocationBroadcastReceiver", "lat: " + latitude + " lon: " + longitude + " accuracy: " + accuracy);
    }
}
