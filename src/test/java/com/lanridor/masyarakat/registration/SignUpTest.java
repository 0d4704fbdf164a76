/*
 * Covers sign-up through the newer form that the login screen's "Daftar" opens. The first test
 * picks the city by typing part of its name into the autocomplete field instead of using the
 * spinner. It then checks that the city id, city name and +62 phone are stored and that an SMS
 * code was issued for that phone. The second test submits repeatedly, fixing one fault each time,
 * to pin down the order of the validation messages. It then makes the request fail with the back
 * end down and retries it from the error dialog.
 */
package com.lanridor.masyarakat.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;

import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.AppTest;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.Registration.VerificationActivity;
import com.lanridor.masyarakat.utils.UserPref;

import org.junit.Test;

import stubserver.StubServer;

/** Job 1: sign-up from the login form's "Daftar" to the verification screen. */
public class SignUpTest extends AppTest {

    @Test
    public void signUpSendsTheCityFoundByNameAndOpensVerification() throws Exception {
        Pengguna.telepon("push-0701", "350000000000701");
        Activity form = Pengguna.bukaPendaftaran();
        Pengguna.isi(form, "9707000000000001", "Budi Santoso", "Jl. Merdeka 7", "081270000001");
        AutoCompleteTextView cari = (AutoCompleteTextView) form.findViewById(R.id.autocomplete_country);
        // "Timur" must narrow the suggestions to exactly one city, so row 0 is the eastern
        // Belitung regency. The wait's result is not asserted, so a wrong count only shows in the
        // stored city below.
        cari.setText("Timur");
        AppDriver.waitFor(() -> cari.getAdapter().getCount() == 1, 3000);
        // The dropdown must be shown and the looper run before setListSelection has a list to
        // select in; performCompletion then applies row 0 as if it were tapped.
        cari.showDropDown();
        AppDriver.idle();
        cari.setListSelection(0);
        cari.performCompletion();
        AppDriver.idle();
        Pengguna.fotoKtp(form);
        Activity verifikasi = Pengguna.tekanLaluIkuti(form, R.id.button_signup);
        assertEquals(VerificationActivity.class, verifikasi.getClass());
        Context c = AppDriver.context();
        assertEquals("7", UserPref.getKota(c));
        assertEquals("Kabupaten Belitung Timur", UserPref.getKotaString(c));
        assertEquals("+6281270000001", UserPref.getNoHp(c));
        assertNotNull(StubServer.kodeSms("+6281270000001"));
        assertTrue(AppDriver.screen(verifikasi), AppDriver.texts(verifikasi).contains("Masukkan kode verifikasi yang dikirim lewat SMS"));
    }

    @Test
    public void signUpFormAsksForWhatIsMissingAndRetriesWithoutServer() throws Exception {
        Pengguna.telepon("push-0702", "350000000000702");
        Activity form = Pengguna.bukaPendaftaran();
        // The name is empty and the KTP starts with 0. The missing name is reported first, and the
        // KTP check is only reached once the photo is also given.
        Pengguna.isi(form, "0707000000000002", "", "Jl. Merdeka 8", "081270000002");
        AppDriver.click(form, R.id.button_signup);
        Pengguna.tampil(form, "Silahkan lengkapi semua data diri anda secara benar.");
        AppDriver.type(form, R.id.input_nama, "Siti Aminah");
        AppDriver.click(form, R.id.button_signup);
        Pengguna.tampil(form, "Harap masukkan foto KTP anda");
        Pengguna.fotoKtp(form);
        AppDriver.click(form, R.id.button_signup);
        Pengguna.tampil(form, "Nomor KTP anda tidak valid. Silahkan cek kembali.");
        AppDriver.type(form, R.id.input_ktp, "");
        AppDriver.click(form, R.id.button_signup);
        Pengguna.tampil(form, "Silahkan lengkapi semua data diri anda secara benar.");

        AppDriver.type(form, R.id.input_ktp, "9707000000000002");
        AppDriver.withoutServer(() -> {
            AppDriver.click(form, R.id.button_signup);
            Pengguna.tampil(form, "Gagal terhubung ke server");
        });
        // Once the server is back, the positive button of the connection-error dialog retries the
        // request, and the retry reaches verification.
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Activity verifikasi = AppDriver.awaitFollow(form);
        assertEquals(VerificationActivity.class, verifikasi.getClass());
        assertEquals("Siti Aminah", UserPref.getNama(AppDriver.context()));
    }
}
