package com.lanridor.masyarakat.registration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.widget.Spinner;

import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.MainNavigationActivity;
import com.lanridor.masyarakat.activity.Registration.LoginNewActivity;
import com.lanridor.masyarakat.activity.Registration.RegistrationNewActivity;
import com.lanridor.masyarakat.activity.Registration.VerificationLoginActivity;
import com.lanridor.masyarakat.service.MyLocationService;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserPref;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** What a user of this package's tests does on the sign-up and verification screens (not a test). */
final class Pengguna {
    private Pengguna() {
    }

    /** A phone as the app finds it after a fresh start: permissions given, push id stored, its IMEI. */
    static void telepon(String pushId, String imei) {
        AppDriver.context().getSharedPreferences("registration", Context.MODE_PRIVATE).edit().clear().commit();
        AppDriver.preparePhone(pushId);
        shadowOf(AppDriver.context().getSystemService(TelephonyManager.class)).setDeviceId(imei);
        UserData.fotoKTPFile = null;
        UserData.fotoKTPFileName = null;
    }

    /** A first start on a phone that has allowed nothing yet: the log-in form asks for the location, then for the phone state, and refuses nothing. */
    static void izinPertama(Class<? extends Activity> form) {
        shadowOf((Application) AppDriver.context()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        ActivityController<? extends Activity> login = Robolectric.buildActivity(form, new Intent()).setup();
        izinkan(login, Manifest.permission.ACCESS_FINE_LOCATION);
        izinkan(login, Manifest.permission.READ_PHONE_STATE);
        assertFalse(AppDriver.screen(login.get()), AppDriver.screen(login.get()).contains("Gagal mengambil"));
        assertFalse(login.get().isFinishing());
    }

    /** The phone shows the permission the form asked for last; the user allows it and is back on the form. */
    private static void izinkan(ActivityController<? extends Activity> login, String izin) {
        ShadowActivity.IntentForResult minta = shadowOf(login.get()).getNextStartedActivityForResult();
        String nama = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        assertArrayEquals(new String[]{izin}, minta.intent.getStringArrayExtra(nama));
        shadowOf((Application) AppDriver.context()).grantPermissions(izin);
        shadowOf(login.get()).receiveResult(minta.intent, Activity.RESULT_OK, new Intent().putExtra(nama, new String[]{izin})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        login.pause().resume();
        AppDriver.idle();
    }

    /** From the login form, "Daftar" opens the sign-up form; returns it once its cities have loaded. */
    static Activity bukaPendaftaran() throws Exception {
        LoginNewActivity login = AppDriver.launch(LoginNewActivity.class, null);
        AppDriver.click(login, R.id.button_signup);
        Activity form = AppDriver.follow(login);
        assertEquals(RegistrationNewActivity.class, form.getClass());
        kotaDimuat(form);
        return form;
    }

    /** Waits until a sign-up form's city list has come from the back end. */
    static void kotaDimuat(Activity form) throws Exception {
        Spinner kota = (Spinner) form.findViewById(R.id.spinnerKota);
        assertTrue(AppDriver.waitFor(() -> kota.getAdapter() != null && kota.getAdapter().getCount() > 0, 10000));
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
        AppDriver.click(form, R.id.imageFotoKTP);
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        AppDriver.photo(form);
    }

    /** Taps a button and waits until the screen starts another one; returns that screen, launched. */
    static Activity tekanLaluIkuti(Activity activity, int tombol) throws Exception {
        AppDriver.click(activity, tombol);
        return AppDriver.awaitFollow(activity);
    }

    /** Signs up through the login form's "Daftar"; returns the verification screen it opens. */
    static Activity daftar(String ktp, String nama, String hp, String kota) throws Exception {
        Activity form = bukaPendaftaran();
        isi(form, ktp, nama, "Jl. Sudirman " + ktp.substring(12), hp);
        pilihKota(form, kota);
        fotoKtp(form);
        return tekanLaluIkuti(form, R.id.button_signup);
    }

    /** Types the SMS code that the stand-in sent to that KTP number and taps "Verifikasi"; returns the screen it opens. */
    static Activity verifikasi(Activity verifikasi, String ktp) throws Exception {
        AppDriver.type(verifikasi, R.id.input_verify, StubServer.kodeSms(ktp));
        return tekanLaluIkuti(verifikasi, R.id.button_verify);
    }

    /** Logs in on a log-in form (the new one or the older one); returns the verification screen it opens. */
    static Activity masuk(Class<? extends Activity> form, String ktp, String hp) throws Exception {
        Activity login = AppDriver.launch(form, null);
        AppDriver.type(login, R.id.input_ktp, ktp);
        AppDriver.type(login, R.id.input_phone, hp);
        Activity verifikasi = tekanLaluIkuti(login, R.id.button_signin);
        assertEquals(VerificationLoginActivity.class, verifikasi.getClass());
        return verifikasi;
    }

    /** Types a code other than the one sent and taps "Verifikasi": refused. */
    static void kodeSalah(Activity verifikasi, String kode) throws Exception {
        AppDriver.type(verifikasi, R.id.input_verify, kode.equals("1111") ? "2222" : "1111");
        AppDriver.click(verifikasi, R.id.button_verify);
        tampil(verifikasi, "Kode verifikasi salah.");
    }

    /** Once a resend is allowed, asks for the code at another number; its "Kirim ulang?" dialog waits for an answer. */
    static void kirimUlangKe(Activity verifikasi, String hp) {
        AppDriver.click(verifikasi, R.id.button_verify_resend_enable);
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        AppDriver.type(verifikasi, R.id.input_verify_phone, hp);
        AppDriver.click(verifikasi, R.id.button_resend_verify);
    }

    /** Asks for the code at another number while the back end is down: "Ya" fails, and the dialog offers to retry. */
    static void kirimUlangTanpaServer(Activity verifikasi, String hp) throws Exception {
        kirimUlangKe(verifikasi, hp);
        AppDriver.withoutServer(() -> {
            AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            tampil(verifikasi, "Gagal terhubung ke server");
        });
    }

    /** Types the code and taps "Verifikasi": the main screen opens with the location service, and the phone is verified. */
    static void verifikasiKeUtama(Activity verifikasi, String kode) throws Exception {
        AppDriver.type(verifikasi, R.id.input_verify, kode);
        AppDriver.click(verifikasi, R.id.button_verify);
        assertEquals(MainNavigationActivity.class.getName(), AppDriver.awaitStarted(verifikasi).getComponent().getClassName());
        assertEquals(MyLocationService.class.getName(), shadowOf((Application) AppDriver.context()).getNextStartedService().getComponent().getClassName());
        assertTrue(UserPref.getVerified(AppDriver.context()));
    }

    /** Waits until the screen shows that text (a snackbar, a dialog, a field). */
    static void tampil(Activity activity, String teks) throws Exception {
        assertTrue(AppDriver.screen(activity), AppDriver.waitFor(() -> AppDriver.screen(activity).contains(teks), 10000));
    }
}
