package com.lanridor.masyarakat.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.service.MyLocationService;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;

/**
 * A citizen signed up and verified at the back-end stand-in (Register and verifikasi, as the sign-up
 * screens post them, the SMS code read off StubServer), and the phone's prefs as the sign-up screens
 * leave them.
 */
final class Warga {
    final String ktp, nama, alamat, hp, imei;

    Warga(String ktp, String nama, String alamat, String hp, String imei) {
        this.ktp = ktp;
        this.nama = nama;
        this.alamat = alamat;
        this.hp = hp;
        this.imei = imei;
    }

    /** Signs up at the stand-in once per JVM (a second sign-up of a verified KTP is refused and changes nothing). */
    Warga daftar() throws Exception {
        OkHttpClient http = new OkHttpClient();
        post(http, "Register", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("no_ktp", ktp).addFormDataPart("nama", nama).addFormDataPart("alamat", alamat)
                .addFormDataPart("nohp", hp).addFormDataPart("kota", "1").addFormDataPart("imei", imei)
                .addFormDataPart("foto_ktp", "ktp.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3})));
        post(http, "verifikasi", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("no_ktp", ktp).addFormDataPart("imei", imei)
                .addFormDataPart("verification_code", String.valueOf(StubServer.kodeSms(ktp))));
        return this;
    }

    private static void post(OkHttpClient http, String path, MultipartBody.Builder body) throws Exception {
        http.newCall(new Request.Builder().url(UserHttp.server_url + "/index.php/api/" + path).post(body.build()).build()).execute().close();
    }

    /** The phone of this citizen: permissions, push id, IMEI and the registration the sign-up stores. */
    Warga diHp() {
        Context ctx = AppDriver.context();
        AppDriver.preparePhone("push-" + ktp);
        shadowOf(ctx.getSystemService(TelephonyManager.class)).setDeviceId(imei);
        UserPref.setRegistered(ctx, true, ktp, "push-" + ktp, "push-" + ktp, nama, hp, "1", "Kota Pangkalpinang", alamat, imei, "-2.1291", "106.1138");
        UserPref.setVerified(ctx);
        return this;
    }

    /** The phone's GPS is at this place, and the location service the app started runs (the host runs no service by itself). */
    static ServiceController<MyLocationService> diLokasi(double lat, double lon, float akurasi) {
        LocationManager lm = AppDriver.context().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(lokasi(lat, lon, akurasi));
        ServiceController<MyLocationService> service = Robolectric.buildService(MyLocationService.class).create().startCommand(0, 1);
        AppDriver.idle();
        return service;
    }

    static Location lokasi(double lat, double lon, float akurasi) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(akurasi);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** The battery's charge, as the system's sticky broadcast tells it. */
    static void baterai(int persen) {
        AppDriver.context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, persen).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }
}
