package com.lanridor.masyarakat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.brixzen.request.Param;
import com.lanridor.masyarakat.service.MyLocationService;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserPref;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * A citizen of the tests: signed up and verified at the back-end stand-in as the sign-up screens post
 * it (Register with a KTP photo, then verifikasi with the code the SMS carried), the phone's prefs as
 * the sign-up screen leaves them; and the phone's GPS, location service and battery.
 */
public final class Warga {
    public final String ktp, nama, alamat, hp, kota, imei;
    private static ServiceController<MyLocationService> layanan;
    private static int waktu;

    public Warga(String ktp, String nama, String alamat, String hp, String imei) {
        this(ktp, nama, alamat, hp, "1", imei);
    }

    public Warga(String ktp, String nama, String alamat, String hp, String kota, String imei) {
        this.ktp = ktp;
        this.nama = nama;
        this.alamat = alamat;
        this.hp = hp;
        this.kota = kota;
        this.imei = imei;
    }

    /** Signs up at the stand-in and verifies (a KTP number signs up once a run: the stand-in keeps it). */
    public Warga daftar() throws Exception {
        return mendaftar().verifikasi();
    }

    /** Signs up at the stand-in (Register with a KTP photo), not yet verified. */
    public Warga mendaftar() throws Exception {
        File foto = File.createTempFile("ktp", ".jpg");
        Files.write(foto.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        kirim("Register", new Param("no_ktp", ktp), new Param("nama", nama), new Param("alamat", alamat), new Param("nohp", hp),
                new Param("kota", kota), new Param("imei", imei), new Param("foto_ktp", foto));
        return this;
    }

    public Warga verifikasi() throws Exception {
        kirim("verifikasi", new Param("no_ktp", ktp), new Param("imei", imei), new Param("verification_code", StubServer.kodeSms(ktp)));
        return this;
    }

    private static void kirim(String api, Param... params) {
        String jawab = AppDriver.post("/index.php/api/" + api, params);
        assertTrue(api + ": " + jawab, String.valueOf(jawab).contains("\"response\":true"));
    }

    /** This citizen's phone: permissions, push id, IMEI, and the registration as the sign-up screen stores it (a Pangkalpinang citizen). */
    public Warga diHp() {
        Context c = AppDriver.context();
        AppDriver.preparePhone("push-" + ktp);
        shadowOf(c.getSystemService(TelephonyManager.class)).setDeviceId(imei);
        UserPref.setRegistered(c, true, ktp, UserData.gcmID, UserData.gcmToken, nama, hp, kota, "Kota Pangkalpinang", alamat, imei, "-2.1291", "106.1138");
        UserPref.setVerified(c);
        return this;
    }

    /** The last fix the app holds (UserData), as the location service leaves it. */
    public Warga diTempat(double lat, double lon) {
        UserData.latitude = lat;
        UserData.longitude = lon;
        UserData.accuracy = 12.0;
        return this;
    }

    /** The phone's GPS is on and at this place, and the location service the app started runs; returns the service. */
    public static MyLocationService diLokasi(double lat, double lon, float akurasi) {
        shadowOf(AppDriver.context().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MyLocationService s = layanan();
        gps(lat, lon, akurasi);
        return s;
    }

    /** Runs the location service that the app started (a second start reaches the same service, as on a phone); returns it. */
    public static MyLocationService layanan() {
        if (layanan != null && layanan.get().getApplication() != RuntimeEnvironment.getApplication()) {
            layanan = null;
        }
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (i.getComponent().getClassName().equals(MyLocationService.class.getName())) {
                if (layanan == null) layanan = Robolectric.buildService(MyLocationService.class, i).create();
                layanan.withIntent(i).startCommand(0, ++waktu);
            }
        }
        AppDriver.idle();
        return layanan == null ? null : layanan.get();
    }

    /** The phone's GPS reports a fix (a minute after the one before, as the service's update interval wants). */
    public static void gps(double lat, double lon, float akurasi) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(akurasi);
        l.setTime(System.currentTimeMillis() + 60000L * ++waktu);
        l.setElapsedRealtimeNanos(60_000_000_000L * waktu);
        shadowOf(AppDriver.context().getSystemService(LocationManager.class)).simulateLocation(l);
        AppDriver.idle();
    }

    /** The battery's charge, as the system's sticky broadcast tells it. */
    public static void baterai(int persen) {
        AppDriver.context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, persen).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }
}
