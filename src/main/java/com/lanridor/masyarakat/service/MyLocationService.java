package com.lanridor.masyarakat.service;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.lanridor.masyarakat.utils.UserData;

/**
 * Follows the phone's location from GPS and the network, whichever are on. Each fix goes into
 * UserData.latitude/longitude/accuracy and out as the local broadcasts "panicbutton-event" and
 * "dapatlokasi" with the doubles "latitude", "longitude", "accuracy" and the String "mode" (the
 * provider). A start command repeats the last known fix. The local broadcast
 * "unlocked-stoplocationservice" stops the service.
 */
public class MyLocationService extends Service implements LocationListener {
    LocationManager locationManager;
    String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private BroadcastReceiver StopBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LocalBroadcastManager.getInstance(this).registerReceiver(StopBroadcastReceiver, new IntentFilter("unlocked-stoplocationservice"));
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Every start (re)asks for updates, so a start after the location permission was granted or a
     * provider was switched on takes effect; asking again with the same listener replaces the
     * earlier request.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location lastLocation = null;
            for (String provider : providers) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 10000, 10, this);
                    if (lastLocation == null) lastLocation = locationManager.getLastKnownLocation(provider);
                }
            }
            if (lastLocation != null) onLocationChanged(lastLocation);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(StopBroadcastReceiver);
        locationManager.removeUpdates(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        UserData.latitude = location.getLatitude();
        UserData.longitude = location.getLongitude();
        UserData.accuracy = (double) location.getAccuracy();

        for (String action : new String[]{"panicbutton-event", "dapatlokasi"}) {
            Intent intent = new Intent(action);
            intent.putExtra("latitude", location.getLatitude());
            intent.putExtra("longitude", location.getLongitude());
            intent.putExtra("accuracy", (double) location.getAccuracy());
            intent.putExtra("mode", location.getProvider());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
