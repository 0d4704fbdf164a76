/*
 * Drives the older registration and log-in screens end to end through the Pengguna helpers. The
 * first test starts the complaint screen on an unregistered phone, answers its dialog, fills the
 * older sign-up form and checks the city id, city name and phone it stores. The second registers a
 * resident on the back end first and then logs in through the older log-in form. The third checks
 * the permission requests on a first start. Each test begins with Pengguna.telepon, which clears
 * the registration preferences and sets the push id and IMEI, so no test leans on another's stored
 * state.
 */
package com.lanridor.masyarakat.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.AppTest;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.Warga;
import com.lanridor.masyarakat.activity.Pengaduan.PengaduanActivity;
import com.lanridor.masyarakat.activity.Registration.LoginActivity;
import com.lanridor.masyarakat.activity.Registration.RegistrationActivity;
import com.lanridor.masyarakat.activity.Registration.VerificationActivity;
import com.lanridor.masyarakat.utils.UserPref;

import org.junit.Test;

/** Job 5: the older sign-up form that the "Anda belum terdaftar" dialogs open, and the older log-in form. */
public class OldFormsTest extends AppTest {

    @Test
    public void theUnregisteredDialogOpensTheOlderSignUpFormWhichSendsTheChosenCity() throws Exception {
        Pengguna.telepon("push-0712", "350000000000712");
        Activity pengaduan = AppDriver.launch(PengaduanActivity.class, null);
        // The dialog text is the only check that the unregistered branch was taken, and the screen
        // dump serves as the failure message.
        assertTrue(AppDriver.screen(pengaduan), AppDriver.texts(pengaduan).contains("Anda belum terdaftar"));
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Activity form = AppDriver.follow(pengaduan);
        assertEquals(RegistrationActivity.class, form.getClass());
        // Asserts that the complaint screen finishes itself when it hands over to the form.
        assertTrue(pengaduan.isFinishing());
        Pengguna.kotaDimuat(form);
        Pengguna.isi(form, "9707000000000012", "Yusuf Hakim", "Jl. Depati Amir 12", "081270000012");
        Pengguna.pilihKota(form, "Kabupaten Belitung");
        Pengguna.fotoKtp(form);
        Activity verifikasi = Pengguna.tekanLaluIkuti(form, R.id.button_signup);
        assertEquals(VerificationActivity.class, verifikasi.getClass());
        Context c = AppDriver.context();
        assertEquals("6", UserPref.getKota(c));
        assertEquals("Kabupaten Belitung", UserPref.getKotaString(c));
        // The typed 081270000012 is stored as +6281270000012, with the leading 0 replaced by +62.
        assertEquals("+6281270000012", UserPref.getNoHp(c));
    }

    @Test
    public void theOlderLogInFormLogsIn() throws Exception {
        // Registers the resident on the back end before the phone is prepared, so the log-in has
        // an account to match.
        new Warga("9707000000000013", "Lina Marpaung", "Jl. Sudirman 1", "+6281270000013", "4", "350000000000713").daftar();
        Pengguna.telepon("push-0713", "350000000000713");
        Pengguna.masuk(LoginActivity.class, "9707000000000013", "081270000013");
        assertTrue(UserPref.getLogged(AppDriver.context()));
        assertEquals("+6281270000013", UserPref.getNoHp(AppDriver.context()));
    }

    @Test
    public void theOlderLogInFormAsksForTheLocationThenForThePhoneStateOnAFirstStart() throws Exception {
        Pengguna.telepon("push-0715", "350000000000715");
        Pengguna.izinPertama(LoginActivity.class);
    }
}
