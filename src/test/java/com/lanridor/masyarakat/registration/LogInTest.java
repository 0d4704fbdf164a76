package com.lanridor.masyarakat.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.AppTestRunner;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.MainNavigationActivity;
import com.lanridor.masyarakat.activity.Registration.LoginNewActivity;
import com.lanridor.masyarakat.activity.Registration.VerificationLoginActivity;
import com.lanridor.masyarakat.service.MyLocationService;
import com.lanridor.masyarakat.utils.UserPref;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

import stubserver.StubServer;

/** Job 3: log-in of a user who signed up before, its SMS code (and a resend), the profile it brings back. */
@RunWith(AppTestRunner.class)
public class LogInTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @Test
    public void logInWithTheCodeResentToAnotherNumberBringsBackTheProfile() throws Exception {
        Pengguna.sudahMendaftar("9707000000000007", "Dewi Lestari", "+6281270000007", "2", "350000000000707", true);
        Pengguna.telepon("push-0707", "350000000000707");
        LoginNewActivity login = AppDriver.launch(LoginNewActivity.class, null);
        AppDriver.type(login, R.id.input_ktp, "9707000000000007");
        AppDriver.type(login, R.id.input_phone, "081270000007");
        Activity verifikasi = Pengguna.tekanLaluIkuti(login, R.id.button_signin, 10000);
        assertEquals(VerificationLoginActivity.class, verifikasi.getClass());

        AppDriver.type(verifikasi, R.id.input_verify, StubServer.kodeSms("+6281270000007").equals("1111") ? "2222" : "1111");
        AppDriver.click(verifikasi, R.id.button_verify);
        Pengguna.tampil(verifikasi, "Kode verifikasi salah.");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        AppDriver.click(verifikasi, R.id.button_verify_resend_enable);
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        AppDriver.type(verifikasi, R.id.input_verify_phone, "081270000077");
        AppDriver.click(verifikasi, R.id.button_resend_verify);
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(() -> StubServer.kodeSms("081270000077") != null, 10000));

        AppDriver.type(verifikasi, R.id.input_verify, StubServer.kodeSms("081270000077"));
        Intent utama = Pengguna.tekanLaluTunggu(verifikasi, R.id.button_verify, 10000);
        assertEquals(MainNavigationActivity.class.getName(), utama.getComponent().getClassName());
        assertEquals(MyLocationService.class.getName(), shadowOf((Application) AppDriver.context()).getNextStartedService().getComponent().getClassName());
        Context c = AppDriver.context();
        assertTrue(UserPref.getVerified(c));
        assertEquals("Dewi Lestari", UserPref.getNama(c));
        assertEquals("Kabupaten Bangka", UserPref.getKotaString(c));
        assertEquals("081270000077", UserPref.getNoHp(c));
        assertEquals("-1.8559", UserPref.getLatitude(c));
    }

    @Test
    public void logInRefusesAndRetriesWithoutServer() throws Exception {
        Pengguna.telepon("push-0708", "350000000000708");
        LoginNewActivity login = AppDriver.launch(LoginNewActivity.class, null);
        AppDriver.type(login, R.id.input_phone, "081270000008");
        AppDriver.click(login, R.id.button_signin);
        Pengguna.tampil(login, "Masukkan nomor KTP");
        AppDriver.type(login, R.id.input_ktp, "9707000000000008");
        AppDriver.click(login, R.id.button_signin);
        Pengguna.tampil(login, "response : No KTP belum terdaftar. Silahkan daftar terlebih dahulu.");

        Pengguna.tanpaServer(() -> {
            AppDriver.click(login, R.id.button_signin);
            Pengguna.tampil(login, "Gagal terhubung ke server");
        });
        Pengguna.sudahMendaftar("9707000000000008", "Hendra Gunawan", "+6281270000008", "3", "350000000000708", true);
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Activity verifikasi = Pengguna.ikuti(login, 10000);
        assertEquals(VerificationLoginActivity.class, verifikasi.getClass());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        AppDriver.click(verifikasi, R.id.button_verify_resend_enable);
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        AppDriver.type(verifikasi, R.id.input_verify_phone, "081270000088");
        AppDriver.click(verifikasi, R.id.button_resend_verify);
        Pengguna.tanpaServer(() -> {
            AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            Pengguna.tampil(verifikasi, "Gagal terhubung ke server");
        });
        // The stand-in comes back empty: it gets back the user it held.
        Pengguna.sudahMendaftar("9707000000000008", "Hendra Gunawan", "+6281270000008", "3", "350000000000708", true);
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(() -> StubServer.kodeSms("081270000088") != null, 10000));
    }
}
