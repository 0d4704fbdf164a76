/*
 * Logs in a resident who already exists on the back end through LoginNewActivity and its SMS
 * verification screen, using the Pengguna helpers and StubServer.kodeSms, which returns the code
 * sent to a number, or null before one is sent. The first test enters a code through kodeSalah,
 * moves the main looper on five minutes, has a new code sent to another number and, after
 * verification, checks the profile fields stored in UserPref. The second test goes through an
 * unknown KTP, a failed request with the server down, and a retry once the resident exists. It
 * then asks for a resend to a number with no server available.
 */
package com.lanridor.masyarakat.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.AppTest;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.Warga;
import com.lanridor.masyarakat.activity.Registration.LoginNewActivity;
import com.lanridor.masyarakat.activity.Registration.VerificationLoginActivity;
import com.lanridor.masyarakat.utils.UserPref;

import org.junit.Test;

import java.time.Duration;

import stubserver.StubServer;

/** Job 3: log-in of a user who signed up before, its SMS code (and a resend), the profile it brings back. */
public class LogInTest extends AppTest {

    @Test
    public void logInWithTheCodeResentToAnotherNumberBringsBackTheProfile() throws Exception {
        // Registers the resident on the back end only; the phone is set up on the next line.
        new Warga("9707000000000007", "Dewi Lestari", "Jl. Sudirman 1", "+6281270000007", "2", "350000000000707").daftar();
        Pengguna.telepon("push-0707", "350000000000707");
        Activity verifikasi = Pengguna.masuk(LoginNewActivity.class, "9707000000000007", "081270000007");

        Pengguna.kodeSalah(verifikasi, StubServer.kodeSms("+6281270000007"));
        // Moves the main looper's clock on five minutes and runs whatever falls due in that time,
        // before the resend is asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Pengguna.kirimUlangKe(verifikasi, "081270000077");
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // A code for the new number shows that the resend went to it and not to the registered
        // number.
        assertTrue(AppDriver.waitFor(() -> StubServer.kodeSms("081270000077") != null, 10000));

        Pengguna.verifikasiKeUtama(verifikasi, StubServer.kodeSms("081270000077"));
        Context c = AppDriver.context();
        // The name, city and location are stored from the back end's answer. The phone number is
        // the one the code was resent to, not the registered one.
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
        // The first sign-in with only a phone number asks for a KTP number.
        Pengguna.tampil(login, "Masukkan nomor KTP");
        AppDriver.type(login, R.id.input_ktp, "9707000000000008");
        AppDriver.click(login, R.id.button_signin);
        Pengguna.tampil(login, "response : No KTP belum terdaftar. Silahkan daftar terlebih dahulu.");

        AppDriver.withoutServer(() -> {
            AppDriver.click(login, R.id.button_signin);
            Pengguna.tampil(login, "Gagal terhubung ke server");
        });
        // The resident is registered while the retry dialog is still open, so "Ya" succeeds
        // against the back end that is back up.
        new Warga("9707000000000008", "Hendra Gunawan", "Jl. Sudirman 1", "+6281270000008", "3", "350000000000708").daftar();
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // A successful retry starts the verification screen.
        Activity verifikasi = AppDriver.awaitFollow(login);
        assertEquals(VerificationLoginActivity.class, verifikasi.getClass());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Pengguna.kirimUlangTanpaServer(verifikasi, "081270000088");
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(() -> StubServer.kodeSms("081270000088") != null, 10000));
    }
}
