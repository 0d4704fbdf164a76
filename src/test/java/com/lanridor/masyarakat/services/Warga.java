package com.lanridor.masyarakat.services;

import android.content.Context;

import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubserver.StubServer;

/** A citizen of these tests: signed up and verified at the stand-in as the sign-up screens do it, on a phone near Pangkalpinang. */
final class Warga {
    private static int nomor;

    private Warga() {
    }

    /** Registers and verifies a new user (KTP 10…, own phone and IMEI) and stores the registration as the sign-up screen does; returns the KTP. */
    static String daftar(String nama) throws Exception {
        nomor++;
        String ktp = String.format("10%014d", System.nanoTime() % 100000000000000L);
        String hp = "+62812100" + String.format("%05d", nomor), imei = "3510" + ktp.substring(5);
        File foto = jpeg(new File(AppDriver.context().getCacheDir(), "ktp" + nomor + ".jpg"));
        kirim("Register", new Param("no_ktp", ktp), new Param("nama", nama), new Param("alamat", "Jl. Melati " + nomor),
                new Param("nohp", hp), new Param("kota", "1"), new Param("imei", imei), new Param("foto_ktp", foto));
        kirim("verifikasi", new Param("no_ktp", ktp), new Param("imei", imei), new Param("verification_code", StubServer.kodeSms(ktp)));
        Context c = AppDriver.context();
        UserPref.setRegistered(c, true, ktp, UserData.gcmID, UserData.gcmToken, nama, hp, "1", "Kota Pangkalpinang",
                "Jl. Melati " + nomor, imei, "-2.1291", "106.1138");
        UserPref.setVerified(c);
        UserData.latitude = -2.13;
        UserData.longitude = 106.11;
        UserData.accuracy = 12.0;
        return ktp;
    }

    static void kirim(String api, Param... params) {
        ArrayList<Param> list = new ArrayList<>();
        java.util.Collections.addAll(list, params);
        final String[] jawab = {null};
        HttpRequest<String> r = new HttpRequest<>(true, UserHttp.server_url + "/index.php/api/" + api, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object o) {
                jawab[0] = o.toString();
            }

            @Override
            public void onError(String e) {
                jawab[0] = e;
            }
        });
        r.addParameterListParam(list);
        r.execute();
        if (!String.valueOf(jawab[0]).contains("\"response\":true")) {
            throw new IllegalStateException(api + ": " + jawab[0]);
        }
    }

    /** A small JPEG at that path, as a camera app writes it. */
    static File jpeg(File f) throws Exception {
        f.getParentFile().mkdirs();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366AA);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, o);
        }
        return f;
    }
}
