package com.lanridor.masyarakat.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.widget.Spinner;

import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.Registration.LoginNewActivity;
import com.lanridor.masyarakat.activity.Registration.RegistrationNewActivity;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import stubserver.StubServer;

/** What a user of this package's tests does on the sign-up and verification screens (not a test). */
final class Pengguna {
    private Pengguna() {
    }

    interface Langkah {
        void jalan() throws Exception;
    }

    /** A phone as the app finds it after a fresh start: permissions given, push id stored, its IMEI. */
    static void telepon(String pushId, String imei) {
        AppDriver.context().getSharedPreferences("registration", Context.MODE_PRIVATE).edit().clear().commit();
        AppDriver.preparePhone(pushId);
        shadowOf(AppDriver.context().getSystemService(TelephonyManager.class)).setDeviceId(imei);
        UserData.fotoKTPFile = null;
        UserData.fotoKTPFileName = null;
    }

    /** From the login form, "Daftar" opens the sign-up form; returns it once its cities have loaded. */
    static Activity bukaPendaftaran() throws Exception {
        LoginNewActivity login = AppDriver.launch(LoginNewActivity.class, null);
        AppDriver.click(login, R.id.button_signup);
        Activity form = AppDriver.follow(login);
        assertEquals(RegistrationNewActivity.class, form.getClass());
        Spinner kota = (Spinner) form.findViewById(R.id.spinnerKota);
        assertTrue(AppDriver.waitFor(() -> kota.getAdapter() != null && kota.getAdapter().getCount() > 0, 10000));
        return form;
    }

    static void isi(Activity form, String ktp, String nama, String alamat, String hp) {
        AppDriver.type(form, R.id.input_ktp, ktp);
        AppDriver.type(form, R.id.input_nama, nama);
        AppDriver.type(form, R.id.input_alamat, alamat);
        AppDriver.type(form, R.id.input_phone, hp);
    }

    static void pilihKota(Activity form, String nama) {
        Spinner kota = (Spinner) form.findViewById(R.id.spinnerKota);
        for (int i = 0; i < kota.getAdapter().getCount(); i++) {
            if (kota.getAdapter().getItem(i).equals(nama)) {
                kota.setSelection(i);
            }
        }
        AppDriver.idle();
    }

    /** Taps the KTP picture, picks "Camera", and the camera writes a photo to the file the app offered. */
    static void fotoKtp(Activity form) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // On a phone the public Pictures folder lies in external storage, the FileProvider's root;
        // each test is a new app process, whose FileProvider reads its roots anew.
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        Field akar = FileProvider.class.getDeclaredField("sCache");
        akar.setAccessible(true);
        ((Map<?, ?>) akar.get(null)).clear();
        long sebelum = System.currentTimeMillis() - 1000;
        AppDriver.click(form, R.id.imageFotoKTP);
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent kamera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, kamera.getAction());
        File foto = null;
        for (File f : pictures.listFiles()) {
            if (f.lastModified() >= sebelum && (foto == null || f.lastModified() >= foto.lastModified())) {
                foto = f;
            }
        }
        Bitmap ktp = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
        ktp.eraseColor(Color.rgb(40, 90, 200));
        try (FileOutputStream out = new FileOutputStream(foto)) {
            ktp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(kamera, Activity.RESULT_OK, null);
        AppDriver.idle();
    }

    /** Taps a button and waits until the screen starts another one; returns that screen, launched. */
    static Activity tekanLaluIkuti(Activity activity, int tombol, long ms) throws Exception {
        AppDriver.click(activity, tombol);
        return ikuti(activity, ms);
    }

    /** Waits until the screen starts another one; returns that screen, launched. */
    static Activity ikuti(Activity activity, long ms) throws Exception {
        assertTrue(AppDriver.screen(activity), AppDriver.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, ms));
        return AppDriver.follow(activity);
    }

    /** Signs up through the login form's "Daftar"; returns the verification screen it opens. */
    static Activity daftar(String ktp, String nama, String hp, String kota) throws Exception {
        Activity form = bukaPendaftaran();
        isi(form, ktp, nama, "Jl. Sudirman " + ktp.substring(12), hp);
        pilihKota(form, kota);
        fotoKtp(form);
        return tekanLaluIkuti(form, R.id.button_signup, 10000);
    }

    /** Types the SMS code that the stand-in sent to that KTP number and taps "Verifikasi"; returns the screen it opens. */
    static Activity verifikasi(Activity verifikasi, String ktp) throws Exception {
        AppDriver.type(verifikasi, R.id.input_verify, StubServer.kodeSms(ktp));
        return tekanLaluIkuti(verifikasi, R.id.button_verify, 10000);
    }

    /** Taps a button and waits until the screen starts another one; returns what it started. */
    static Intent tekanLaluTunggu(Activity activity, int tombol, long ms) throws Exception {
        AppDriver.click(activity, tombol);
        assertTrue(AppDriver.screen(activity), AppDriver.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, ms));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until the screen shows that text (a snackbar, a dialog, a field). */
    static void tampil(Activity activity, String teks) throws Exception {
        assertTrue(AppDriver.screen(activity), AppDriver.waitFor(() -> AppDriver.screen(activity).contains(teks), 10000));
    }

    /** A user who signed up earlier on another phone: the back end holds the KTP photo and, if verified, the IMEI. */
    static void sudahMendaftar(String ktp, String nama, String hp, String kotaId, String imei, boolean terverifikasi) throws Exception {
        OkHttpClient http = new OkHttpClient();
        String api = UserHttp.server_url + "/index.php/api/";
        RequestBody daftar = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("no_ktp", ktp).addFormDataPart("nama", nama).addFormDataPart("alamat", "Jl. Sudirman 1")
                .addFormDataPart("nohp", hp).addFormDataPart("kota", kotaId).addFormDataPart("imei", imei)
                .addFormDataPart("foto_ktp", "ktp.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}))
                .build();
        http.newCall(new Request.Builder().url(api + "Register").post(daftar).build()).execute().close();
        if (terverifikasi) {
            RequestBody kode = new FormBody.Builder().add("no_ktp", ktp).add("imei", imei)
                    .add("verification_code", StubServer.kodeSms(ktp)).build();
            http.newCall(new Request.Builder().url(api + "verifikasi").post(kode).build()).execute().close();
        }
    }

    /** The back end goes away for a moment: {@code tanpa} runs while it is down, then it starts again (empty). */
    static void tanpaServer(Langkah tanpa) throws Exception {
        StubServer.stop();
        try {
            tanpa.jalan();
        } finally {
            StubServer.start(URI.create(UserHttp.server_url).getPort());
        }
    }
}
