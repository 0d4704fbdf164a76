/*
 * Takes new sign-ups to the verification screen and checks what happens there. The first test
 * rejects a wrong code and advances the main looper five minutes so the countdown reaches 00:00.
 * It then asks to resend to a second number, first with the back end down and then again, and
 * verifies with the code issued for that number. The second test registers a resident on the back
 * end and signs up twice: once reusing that KTP, and once on a phone whose IMEI is the one
 * registered. Each attempt expects the refusal screen with its matching message.
 */
package com.lanridor.masyarakat.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.AppTest;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.Warga;
import com.lanridor.masyarakat.activity.Registration.VerificationFailedActivity;

import org.junit.Test;

import java.time.Duration;

import stubserver.StubServer;

/** Job 2: the SMS code after sign-up, its resend after five minutes, and the refusals. */
public class VerificationTest extends AppTest {

    @Test
    public void verifyWithTheCodeResentToAnotherNumber() throws Exception {
        Pengguna.telepon("push-0703", "350000000000703");
        Activity verifikasi = Pengguna.daftar("9707000000000003", "Andi Wijaya", "081270000003", "Kota Pangkalpinang");
        Pengguna.kodeSalah(verifikasi, StubServer.kodeSms("9707000000000003"));

        // Until the five minutes pass, the resend button is hidden.
        assertFalse(verifikasi.findViewById(R.id.button_verify_resend_enable).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(AppDriver.screen(verifikasi), AppDriver.texts(verifikasi).contains("00:00"));
        Pengguna.kirimUlangTanpaServer(verifikasi, "081270000033");
        // This second "Ya" answers the retry that the dialog offers after the failure, now with
        // the back end reachable. The new number is kept in +62 form, so 081270000033 becomes
        // +6281270000033.
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(() -> StubServer.kodeSms("+6281270000033") != null, 10000));
        // The code field must be visible again before the new code is typed.
        assertTrue(AppDriver.waitFor(() -> verifikasi.findViewById(R.id.input_verify).isShown(), 5000));

        Pengguna.verifikasiKeUtama(verifikasi, StubServer.kodeSms("+6281270000033"));
    }

    @Test
    public void verificationRefusesAKtpOrAPhoneAlreadyVerified() throws Exception {
        new Warga("9707000000000004", "Rina Marlina", "Jl. Sudirman 1", "+6281270000004", "2", "350000000000704").daftar();

        Pengguna.telepon("push-0705", "350000000000705");
        Activity verifikasi = Pengguna.daftar("9707000000000004", "Rina Marlina", "081270000005", "Kabupaten Bangka");
        Activity gagal = Pengguna.verifikasi(verifikasi, "9707000000000004");
        assertEquals(VerificationFailedActivity.class, gagal.getClass());
        assertTrue(AppDriver.screen(gagal), AppDriver.texts(gagal).contains("Nomor KTP sudah terdaftar di sistem kami. Silahkan hubungi operator di Polres terdekat"));

        Pengguna.telepon("push-0706", "350000000000704");
        verifikasi = Pengguna.daftar("9707000000000006", "Joko Susilo", "081270000006", "Kabupaten Bangka");
        gagal = Pengguna.verifikasi(verifikasi, "9707000000000006");
        assertEquals(VerificationFailedActivity.class, gagal.getClass());
        assertTrue(AppDriver.screen(gagal), AppDriver.texts(gagal).contains("Handphone anda sudah terdaftar di sistem kami. Silahkan hubungi operator di Polres terdekat"));
    }
}
