/*
 * Drives the help flow on a registered Warga under Robolectric. The lock screen (LockActivityNew,
 * or the older LockActivity) sends help once a location fix arrives, takes an incident note with
 * or without a photo, and unlocks with an officer code plus NRP or with a QR scan. The tests share
 * global state: UserData coordinates, the UserPref and LockingPref flags, the
 * LocalBroadcastManager singleton and the running location service. telepon resets that state
 * before each test. AppDriver.withoutServer makes the back end unreachable, and a failed call
 * shows the connection-error dialog, whose positive button retries once the block ends. StubServer
 * gives each KTP's expected report text, unlock code, NRP and QR text.
 */
package com.lanridor.masyarakat.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.AppTest;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.Warga;
import com.lanridor.masyarakat.activity.Help.HelpKantorTerdekatActivity;
import com.lanridor.masyarakat.activity.Help.LockActivity;
import com.lanridor.masyarakat.activity.Help.LockActivityNew;
import com.lanridor.masyarakat.activity.Help.QRScanLockActivity;
import com.lanridor.masyarakat.activity.MainNavigationActivity;
import com.lanridor.masyarakat.main.MainScreenTest;
import com.lanridor.masyarakat.service.MyLocationService;
import com.lanridor.masyarakat.utils.LockingPref;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserPref;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import stubserver.StubServer;

/** The panic button and the lock screens, against the back-end stand-in, with the location service fed by the phone's GPS. */
public class LockScreenTest extends AppTest {

    @Before
    public void telepon() {
        // As on a phone just started: no screen of an earlier test still answers the location and unlock broadcasts.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Cleared so that no coordinates or postal code left by an earlier test are seen before
        // this test's own fix arrives.
        UserData.latitude = null;
        UserData.longitude = null;
        UserData.kodepos = null;
        // A battery level of 80 is what the help report later carries as "baterai 80.0".
        Warga.baterai(80);
        // With the GPS provider on, the fixes that Warga.diLokasi and Warga.gps feed can reach the
        // location service.
        shadowOf((LocationManager) AppDriver.context().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A user signed up and verified at the stand-in, and this phone as the sign-up leaves it. */
    static void daftar(String ktp, String hp) throws Exception {
        // Name, address and the last argument are cut from the KTP, so each test's distinct KTP
        // gives distinct data. For 0900000000000001 they are "Warga 0001", "Jl. Melati 01" and
        // "3500000000000001". The KTP needs at least 14 characters, or substring throws.
        new Warga(ktp, "Warga " + ktp.substring(12), "Jl. Melati " + ktp.substring(14), hp, "35" + ktp.substring(2)).daftar().diHp();
    }

    /** The lock screen as the main screen's help button opens it (flags and extras as MainFragment sets them), help sent. */
    static LockActivityNew terkirim(String ktp, String hp, double lat, double lon) throws Exception {
        daftar(ktp, hp);
        // Help is marked not sent and the lock is set before launch, so the screen treats the
        // first fix as the moment to send.
        UserPref.setHelpTerkirimStatus(AppDriver.context(), false);
        LockingPref.setLock(AppDriver.context(), true);
        LockActivityNew kunci = AppDriver.launch(LockActivityNew.class,
                new Intent().putExtra("lat", lat).putExtra("lon", lon).putExtra("accuracy", 0.0));
        // The fix comes after launch, so it reaches a screen that is already running.
        Warga.diLokasi(lat, lon, 15f);
        // Waits up to 10 s for the sent flag. On failure the screen dump becomes the assertion
        // message.
        assertTrue(AppDriver.screen(kunci), AppDriver.waitFor(() -> UserPref.getHelpTerkirimStatus(AppDriver.context()), 10000));
        return kunci;
    }

    /**
     * Reads the text of the view with the given id, which must be a TextView or the cast throws.
     */
    static String teks(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void bantuanDariLayarUtamaMengunciAplikasi() throws Exception {
        String ktp = "0900000000000001";
        daftar(ktp, "081290000001");
        // MainScreenTest.tanpaBrosur opens the main screen that the help button is pressed on.
        Activity utama = MainScreenTest.tanpaBrosur();
        Warga.diLokasi(-2.1290, 106.1130, 15f);
        AppDriver.click(utama, R.id.button_help);
        Dialog nomor = AppDriver.dialog();
        ((TextView) nomor.findViewById(R.id.txtDialogInputNomorKedua)).setText("081290000099");
        nomor.findViewById(R.id.btnDialogKirim).performClick();
        // follow opens the activity that the main screen started. It must be the lock screen.
        Activity kunci = AppDriver.follow(utama);
        assertEquals(LockActivityNew.class, kunci.getClass());
        Warga.layanan();
        // An estimate shaped like 12:34 in txtEstimasi shows that the send succeeded and the
        // server's reply was shown.
        assertTrue(AppDriver.screen(kunci), AppDriver.waitFor(() -> teks(kunci, R.id.txtEstimasi).matches("\\d\\d:\\d\\d"), 10000));
        assertTrue(AppDriver.texts(kunci).contains("Bantuan berhasil dikirim"));
        assertTrue(LockingPref.getLock(AppDriver.context()));
        // The report joins the second number with the battery level set in telepon.
        assertTrue(StubServer.laporanBantuan(ktp), StubServer.laporanBantuan(ktp).contains("nohp2 081290000099, baterai 80.0"));

        String estimasi = teks(kunci, R.id.txtEstimasi);
        // A relaunch with no extras must restore the sent state and the same estimate, and must
        // start no other screen.
        Activity lagi = AppDriver.launch(LockActivityNew.class, null);
        assertNull(shadowOf(lagi).getNextStartedActivity());
        assertTrue(AppDriver.screen(lagi), AppDriver.texts(lagi).contains("Bantuan berhasil dikirim"));
        assertEquals(estimasi, teks(lagi, R.id.txtEstimasi));
    }

    @Test
    public void bantuanDitolakAtauTanpaServer() throws Exception {
        Context c = AppDriver.context();
        daftar("0900000000000006", "081290000006");
        UserPref.setHelpTerkirimStatus(c, false);
        LockingPref.setLock(c, true);
        // The screen is built with Robolectric inside the server-less block, and its controller is
        // returned so that it can be paused, stopped and destroyed later.
        ActivityController<LockActivityNew> layarKunci = AppDriver.withoutServer(() -> {
            ActivityController<LockActivityNew> layar = Robolectric.buildActivity(LockActivityNew.class,
                    new Intent(c, LockActivityNew.class).putExtra("lat", -2.49).putExtra("lon", 106.40)).setup();
            Warga.diLokasi(-2.4900, 106.4000, 15f);
            // For 1.5 s the sent flag must stay false, because the first send cannot reach the
            // server.
            assertFalse(AppDriver.waitFor(() -> UserPref.getHelpTerkirimStatus(c), 1500));
            // The failed send asks before it tries again.
            assertTrue(AppDriver.screen(layar.get()), AppDriver.waitFor(() -> AppDriver.texts(layar.get()).containsAll(Arrays.asList("Mengirim Bantuan...",
                    c.getString(R.string.dialog_error_gagalterhubungserver_title))), 10000));
            return layar;
        });
        // The activity is kept so that, with the server back, the retried send can be checked on
        // it.
        LockActivityNew kunci = layarKunci.get();
        // Back on line: the next fix sends the help.
        Warga.gps(-2.4905, 106.4005, 15f);
        // A fresh estimate shows that the fix after the failure sent the help.
        assertTrue(AppDriver.waitFor(() -> teks(kunci, R.id.txtEstimasi).matches("\\d\\d:\\d\\d"), 10000));
        // The screen is torn down fully before the broadcast below, so any receiver it held must
        // be gone.
        layarKunci.pause().stop().destroy();
        // A closed screen no longer answers the unlock broadcast (of the QR screen).
        LocalBroadcastManager.getInstance(c).sendBroadcast(new Intent("unlocked-success"));
        // idle runs the queued broadcast delivery before the check that nothing was started.
        AppDriver.idle();
        assertNull(shadowOf(kunci).getNextStartedActivity());

        // diHp without daftar puts this user on the phone only, so the server does not know the
        // KTP and rejects the help.
        new Warga("0900000000000009", "Warga Asing", "Jl. Asing", "081290000009", "350900").diHp();
        UserPref.setHelpTerkirimStatus(c, false);
        LockActivityNew ditolak = AppDriver.launch(LockActivityNew.class, new Intent().putExtra("lat", -2.13).putExtra("lon", 106.11));
        Warga.diLokasi(-2.1300, 106.1100, 15f);
        assertTrue(AppDriver.screen(ditolak), AppDriver.waitFor(() -> AppDriver.texts(ditolak).contains("Anda belum terdaftar."), 10000));
        // A rejected send must leave the sent flag false.
        assertFalse(UserPref.getHelpTerkirimStatus(c));
        AppDriver.click(ditolak, R.id.btn_kecelakaan);
        // Picking a category shows a dialog. The wait is for that dialog to close again.
        assertTrue(AppDriver.waitFor(() -> !AppDriver.dialog().isShowing(), 10000));
        AppDriver.type(ditolak, R.id.edt_input, "123456");
        AppDriver.click(ditolak, R.id.btn_unlock);
        // Unlocking is refused with this message while help has not been sent, even when a code is
        // typed.
        assertTrue(AppDriver.screen(ditolak), AppDriver.waitFor(() -> AppDriver.texts(ditolak).contains("Gagal membuka kunci. Bantuan masih dalam proses mengirim."), 3000));
    }

    @Test
    public void keteranganKejadianDenganFotoLaluPilihan() throws Exception {
        String ktp = "0900000000000002";
        // terkirim returns with help already sent, so the note and photo below go out as an added
        // report.
        LockActivityNew kunci = terkirim(ktp, "081290000002", -2.1550, 106.1300);
        // The camera comes back before the photo's view has been laid out, as on a phone.
        kunci.findViewById(R.id.btnFoto).performClick();
        ImageView foto = (ImageView) kunci.findViewById(R.id.imageFotoKeterangan);
        // A width of 0 confirms the photo's view has not been laid out yet.
        assertEquals(0, foto.getWidth());
        // AppDriver.photo delivers the camera result. The bitmap must be set even though the view
        // has no size.
        AppDriver.photo(kunci);
        assertNotNull(((BitmapDrawable) foto.getDrawable()).getBitmap());
        AppDriver.type(kunci, R.id.txtInputKeterangan, "Gudang terbakar, asap tebal");
        AppDriver.click(kunci, R.id.btnKirimKeterangan);
        // The note is sent with the uploaded photo's URL after it, hence the text followed by "
        // [http".
        assertTrue(AppDriver.waitFor(() -> StubServer.laporanBantuan(ktp).contains("Gudang terbakar, asap tebal [http"), 10000));
        assertTrue(StubServer.laporanBantuan(ktp), StubServer.laporanBantuan(ktp).contains("/asset/bantuan/BANTUAN_"));
        // After the note is sent, the unlock panel shows.
        assertEquals(View.VISIBLE, kunci.findViewById(R.id.lnrunlock).getVisibility());

        LockActivityNew lagi = AppDriver.launch(LockActivityNew.class, null);
        // On a relaunched screen, a category button sends its fixed text, "Terjadi Perampokan", as
        // the note.
        AppDriver.click(lagi, R.id.btn_perampokan);
        assertTrue(AppDriver.waitFor(() -> StubServer.laporanBantuan(ktp).contains("Terjadi Perampokan"), 10000));
        // A category choice without a photo keeps the photo panel hidden.
        assertEquals(View.GONE, lagi.findViewById(R.id.lnrgambarketerangan).getVisibility());
        assertEquals(View.VISIBLE, lagi.findViewById(R.id.lnrunlock).getVisibility());
    }

    @Test
    public void bukaKunciDenganKodePetugas() throws Exception {
        String ktp = "0900000000000003";
        LockActivityNew kunci = terkirim(ktp, "081290000003", -2.1205, 106.1152);
        // Warga.layanan gives the running location service, which a successful unlock must stop.
        MyLocationService lokasiHp = Warga.layanan();
        // A category is picked first. The clicks below go through with the fields empty, then half
        // filled, then wrong, then right.
        AppDriver.click(kunci, R.id.btn_kecelakaan);
        // With the code field empty, the screen only prompts.
        AppDriver.click(kunci, R.id.btn_unlock);
        assertTrue(AppDriver.screen(kunci), AppDriver.texts(kunci).contains("Mohon isi kode unlock"));
        // The right code without an NRP leads to the NRP prompt.
        AppDriver.type(kunci, R.id.edt_input, StubServer.kodeBukaKunci(ktp));
        AppDriver.click(kunci, R.id.btn_unlock);
        assertTrue(AppDriver.screen(kunci), AppDriver.texts(kunci).contains("Mohon isi kode NRP"));
        // A wrong NRP is refused, and the lock stays set.
        AppDriver.type(kunci, R.id.input_nrp_lock, "12345678");
        AppDriver.click(kunci, R.id.btn_unlock);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(kunci).contains("Kode Unlock Salah. Tunggu polisi datang."), 10000));
        assertTrue(LockingPref.getLock(AppDriver.context()));
        AppDriver.type(kunci, R.id.input_nrp_lock, StubServer.nrpPetugas(ktp));
        AppDriver.click(kunci, R.id.btn_unlock);
        // The right NRP finishes the screen, opens the main navigation, clears the lock and makes
        // the service stop itself.
        assertTrue(AppDriver.waitFor(kunci::isFinishing, 10000));
        assertEquals(MainNavigationActivity.class.getName(), shadowOf(kunci).getNextStartedActivity().getComponent().getClassName());
        assertFalse(LockingPref.getLock(AppDriver.context()));
        assertTrue(shadowOf(lokasiHp).isStoppedBySelf());
    }

    @Test
    public void bukaKunciDenganQrPetugas() throws Exception {
        String ktp = "0900000000000004";
        LockActivityNew kunci = terkirim(ktp, "081290000004", -2.1330, 106.1098);
        MyLocationService lokasiHp = Warga.layanan();
        AppDriver.click(kunci, R.id.btn_qr);
        // The shadow's last camera id is set to -1, so the wait below sees a fresh open of camera
        // 0 and not one left from earlier.
        ReflectionHelpers.setStaticField(ShadowCamera.class, "lastOpenedCameraId", -1);
        // The QR screen is built from the intent that the lock screen started for the QR button.
        ActivityController<QRScanLockActivity> layarQr = Robolectric.buildActivity(QRScanLockActivity.class, shadowOf(kunci).getNextStartedActivity()).setup();
        QRScanLockActivity qr = layarQr.get();
        assertTrue(AppDriver.waitFor(() -> ShadowCamera.getLastOpenedCameraId() == 0, 3000));
        // The camera, released when the screen pauses (the permission question does so too), starts again on its return.
        ReflectionHelpers.setStaticField(ShadowCamera.class, "lastOpenedCameraId", -1);
        layarQr.pause().resume();
        assertTrue(AppDriver.waitFor(() -> ShadowCamera.getLastOpenedCameraId() == 0, 3000));
        // Text that does not have the expected form is refused on the phone with "QR code tidak
        // valid".
        qr.handleResult(new Result("POLRES-BANGKA", null, null, BarcodeFormat.QR_CODE));
        AppDriver.idle();
        assertTrue(AppDriver.screen(qr), AppDriver.texts(qr).contains("QR code tidak valid"));
        // Text with the expected form but wrong values goes to the server and is refused there.
        qr.handleResult(new Result("000000_00000000", null, null, BarcodeFormat.QR_CODE));
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(qr).contains("Password salah. Tunggu polisi datang."), 10000));
        String gagal = qr.getString(R.string.dialog_error_gagalterhubungserver_title);
        // The right text with the server down brings the connection-error dialog. Its positive
        // button below retries once the server is back.
        AppDriver.withoutServer(() -> {
            qr.handleResult(new Result(StubServer.teksQr(ktp), null, null, BarcodeFormat.QR_CODE));
            assertTrue(AppDriver.waitFor(() -> AppDriver.texts(qr).contains(gagal), 10000));
        });
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The success dialog is still up when the lock screen has already finished through the
        // unlock broadcast from the QR screen.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(qr).contains("Unlock Bantuan Berhasil, Silahkan Tekan OK Untuk Kembali"), 10000));
        assertTrue(kunci.isFinishing());
        assertEquals(MainNavigationActivity.class.getName(), shadowOf(kunci).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(lokasiHp).isStoppedBySelf());
        // OK on the success dialog closes the QR screen as well.
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(qr.isFinishing());
        assertFalse(LockingPref.getLock(AppDriver.context()));
    }

    @Test
    public void luarAreaLayananDaftarKantorTerdekat() throws Exception {
        Context c = AppDriver.context();
        daftar("0900000000000005", "081290000005");
        UserPref.setHelpTerkirimStatus(c, false);
        LockingPref.setLock(c, true);
        // These coordinates are outside the service area as StubServer sees it, so the lock screen
        // hands over to the nearest-office list.
        LockActivityNew kunci = AppDriver.launch(LockActivityNew.class, new Intent().putExtra("lat", -7.2575).putExtra("lon", 112.7521));
        Warga.diLokasi(-7.2575, 112.7521, 15f);
        assertTrue(AppDriver.waitFor(kunci::isFinishing, 10000));
        Activity kantor = AppDriver.follow(kunci);
        assertEquals(HelpKantorTerdekatActivity.class, kantor.getClass());
        assertTrue(AppDriver.screen(kantor), AppDriver.texts(kantor).contains("Anda berada diluar area layanan " + c.getString(R.string.app_name)));
        // Dismisses the out-of-area notice so that the list can be checked.
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        ListView daftar = (ListView) kantor.findViewById(R.id.listKantorTerdekat);
        // The first page fills the list with 11 offices.
        assertTrue(AppDriver.waitFor(() -> daftar.getChildCount() > 0 && daftar.getCount() == 11, 10000));
        TextView nama = (TextView) daftar.getChildAt(0).findViewById(R.id.txtHelpNamaKantor);
        assertEquals("Polres Metro Jakarta Pusat", nama.getText().toString());
        daftar.setSelection(10);
        // Scrolling to the last row must not load any more rows for 1.5 s.
        assertFalse(AppDriver.waitFor(() -> daftar.getCount() != 11, 1500));

        // With CALL_PHONE denied, tapping an office only asks for the permission. Once it is
        // granted, the same tap starts ACTION_CALL with that row's number.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        daftar.setSelection(0);
        AppDriver.idle();
        daftar.performItemClick(daftar.getChildAt(0), 0, 0);
        assertTrue(Arrays.asList(shadowOf(kantor).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CALL_PHONE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        daftar.performItemClick(daftar.getChildAt(0), 0, 0);
        Intent telepon = shadowOf(kantor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, telepon.getAction());
        assertEquals("tel:" + ((TextView) daftar.getChildAt(0).findViewById(R.id.txtHelpNomorKantor)).getText(), telepon.getData().toString());

        Activity lagi = AppDriver.launch(LockActivityNew.class, null);
        // While the office list is pending, relaunching the lock screen goes straight back to
        // HelpKantorTerdekatActivity.
        assertEquals(HelpKantorTerdekatActivity.class.getName(), shadowOf(lagi).getNextStartedActivity().getComponent().getClassName());

        // Finishing and confirming returns to the main navigation and clears both the lock flag
        // and the office-list flag.
        AppDriver.click(kantor, R.id.btnHelpKantorBantuanSelesai);
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(kantor::isFinishing, 10000));
        assertEquals(MainNavigationActivity.class.getName(), shadowOf(kantor).getNextStartedActivity().getComponent().getClassName());
        assertFalse(LockingPref.getLock(c));
        assertFalse(LockingPref.getLockedKantorTerdekat(c));

        LockingPref.setLock(c, true);
        LockingPref.setLockedKantorTerdekat(c, true);
        // A stored reply with an empty office list, read when the office screen opens without
        // coming from the lock screen.
        UserPref.setHelpJSONDaftarKantor(c, "{\"response\":true,\"luarKota\":true,\"daftarKantor\":[]}");
        // A stored list that fits on screen: paging waits for "Lanjutkan", which asks for the first page.
        Activity pendek = AppDriver.launch(HelpKantorTerdekatActivity.class, null);
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        AppDriver.rows(pendek, R.id.listKantorTerdekat, 1);
        // With the server down, finishing fails. The negative button closes the screen but keeps
        // the office-list flag, so the next launch returns to this list.
        AppDriver.withoutServer(() -> {
            Activity tanpaServer = AppDriver.launch(HelpKantorTerdekatActivity.class, null);
            AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            AppDriver.click(tanpaServer, R.id.btnHelpKantorBantuanSelesai);
            AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            String gagal = c.getString(R.string.dialog_error_gagalterhubungserver_title);
            assertTrue(AppDriver.waitFor(() -> AppDriver.texts(tanpaServer).contains(gagal), 10000));
            AppDriver.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
            assertTrue(tanpaServer.isFinishing());
            assertTrue(LockingPref.getLockedKantorTerdekat(c));
        });
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void kunciLamaKeteranganDanBukaManual() throws Exception {
        Context c = AppDriver.context();
        String ktp = "0900000000000007";
        daftar(ktp, "081290000007");
        LockingPref.setLock(c, true);
        // The extras as the older main screen passes them, with an accuracy of 20.0.
        Intent dariMainLama = new Intent().putExtra("lat", -2.1283).putExtra("lon", 106.1169).putExtra("accuracy", 20.0);
        // Sends fail while the back end is down: the screen asks once before it tries again.
        String gagal = c.getString(R.string.dialog_error_gagalterhubungserver_title);
        ActivityController<LockActivity> kontrol = AppDriver.withoutServer(() -> {
            // setClass changes dariMainLama itself, so the relaunch further down gets an intent
            // that already names LockActivity.
            ActivityController<LockActivity> tanpaServer = Robolectric.buildActivity(LockActivity.class, dariMainLama.setClass(c, LockActivity.class)).setup();
            Warga.diLokasi(-2.1283, 106.1169, 15f);
            assertTrue(AppDriver.waitFor(() -> AppDriver.texts(tanpaServer.get()).contains(gagal), 10000));
            Warga.gps(-2.1285, 106.1171, 15f);
            // A second fix while the error dialog is open must not open another dialog within 1.5
            // s.
            assertFalse(AppDriver.waitFor(() -> ShadowDialog.getShownDialogs().size() > 1, 1500));
            return tanpaServer;
        });
        LockActivity kunci = kontrol.get();
        MyLocationService lokasiHp = Warga.layanan();
        // The positive button retries with the server back, and the help goes through.
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(() -> teks(kunci, R.id.txtEstimasi).matches("\\d\\d:\\d\\d"), 10000));
        assertTrue(AppDriver.screen(kunci), AppDriver.texts(kunci).containsAll(Arrays.asList("KETERANGAN", "MANUAL UNLOCK", "Bantuan berhasil dikirim")));

        AppDriver.withoutServer(() -> {
            // A category picked while the server is down fails. The retry after the block sends
            // it, and the screen shows "Keterangan Kejadian Terkirim".
            AppDriver.click(kunci, R.id.btn_kebakaran);
            assertTrue(AppDriver.waitFor(() -> AppDriver.texts(kunci).contains(gagal), 10000));
        });
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(kunci).contains("Keterangan Kejadian Terkirim"), 10000));
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Once the note is confirmed, the category grid hides and the chosen text is shown in its
        // place.
        assertEquals(View.GONE, kunci.findViewById(R.id.GridKeterangan).getVisibility());
        assertTrue(AppDriver.screen(kunci), AppDriver.texts(kunci).contains("Terjadi Kebakaran"));

        kontrol.pause().stop().destroy();
        // A closed screen no longer answers the unlock broadcast (of the QR screen).
        LocalBroadcastManager.getInstance(c).sendBroadcast(new Intent("unlocked-success"));
        AppDriver.idle();
        assertNull(shadowOf(kunci).getNextStartedActivity());
        // A new LockActivity on the same intent, used for the note that carries a photo.
        kontrol = Robolectric.buildActivity(LockActivity.class, dariMainLama).setup();
        LockActivity lagi = kontrol.get();
        // the pager is 40% of a 640dp screen: the fourth row is scrolled to before it can be tapped
        View tombolLain = lagi.findViewById(R.id.btn_lain);
        // requestRectangleOnScreen with true scrolls at once. idle then lets layout settle before
        // the check that the whole button is visible.
        tombolLain.requestRectangleOnScreen(new Rect(0, 0, tombolLain.getWidth(), tombolLain.getHeight()), true);
        AppDriver.idle();
        Rect tampak = new Rect();
        assertTrue(tombolLain.getGlobalVisibleRect(tampak) && tampak.height() == tombolLain.getHeight());
        AppDriver.click(lagi, R.id.btn_lain);
        Activity lain = AppDriver.follow(lagi);
        // The note screen checks its fields in order: text first, then the photo.
        AppDriver.click(lain, R.id.btnKirimKeterangan);
        assertTrue(AppDriver.screen(lain), AppDriver.texts(lain).contains("Mohon isi keterangan kejadian"));
        AppDriver.type(lain, R.id.txtInputKeterangan, "Pencopetan di pasar");
        AppDriver.click(lain, R.id.imageFotoKeterangan);
        // A cancelled camera result must show the "User canceled image capture" toast.
        shadowOf(lain).receiveResult(shadowOf(lain).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("User canceled image capture", AppDriver.toast());
        AppDriver.click(lain, R.id.btnKirimKeterangan);
        assertTrue(AppDriver.screen(lain), AppDriver.texts(lain).contains("Mohon isi foto kejadian"));
        AppDriver.click(lain, R.id.imageFotoKeterangan);
        // The current second is noted so the retake below happens in a later second.
        long diambil = System.currentTimeMillis() / 1000;
        AppDriver.photo(lain);
        // A retake in a later second names a file of its own, which the cancelled camera leaves unwritten: the photo taken stays.
        assertTrue(AppDriver.waitFor(() -> System.currentTimeMillis() / 1000 > diambil, 1500));
        AppDriver.click(lain, R.id.imageFotoKeterangan);
        shadowOf(lain).receiveResult(shadowOf(lain).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // With the server down the send fails. The retry after the block sends it, and "Pengaduan
        // Terkirim" follows.
        AppDriver.withoutServer(() -> {
            AppDriver.click(lain, R.id.btnKirimKeterangan);
            assertTrue(AppDriver.waitFor(() -> AppDriver.texts(lain).contains(gagal), 10000));
            // Not sent: the lock screen keeps its choices.
            assertEquals("", UserPref.getKet(c));
        });
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(lain).contains("Pengaduan Terkirim"), 10000));
        assertTrue(StubServer.laporanBantuan(ktp), StubServer.laporanBantuan(ktp).contains("Pencopetan di pasar [http"));
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(lain.isFinishing());
        // Pausing and resuming the lock screen makes it show the note and photo sent from the
        // other screen.
        kontrol.pause().resume();
        AppDriver.idle();
        assertTrue(AppDriver.screen(lagi), AppDriver.texts(lagi).contains("Pencopetan di pasar"));
        assertNotNull(((BitmapDrawable) ((ImageView) lagi.findViewById(R.id.imgKeterangan)).getDrawable()).getBitmap());

        // With both fields empty, the screen prompts for the unlock code.
        AppDriver.click(lagi, R.id.btn_unlock);
        assertTrue(AppDriver.screen(lagi), AppDriver.texts(lagi).contains("Mohon isi kode unlock"));
        // A wrong code with the right NRP is refused with the password message.
        AppDriver.type(lagi, R.id.edt_input, "999999");
        AppDriver.type(lagi, R.id.input_nrp_lock, StubServer.nrpPetugas(ktp));
        AppDriver.click(lagi, R.id.btn_unlock);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(lagi).contains("Password salah. Tunggu polisi datang."), 10000));
        AppDriver.type(lagi, R.id.edt_input, StubServer.kodeBukaKunci(ktp));
        // The right code with the server down fails. The retry after the block unlocks, ends the
        // screen and stops the service.
        AppDriver.withoutServer(() -> {
            AppDriver.click(lagi, R.id.btn_unlock);
            assertTrue(AppDriver.waitFor(() -> AppDriver.texts(lagi).contains(gagal), 10000));
        });
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(lagi::isFinishing, 10000));
        assertEquals(MainNavigationActivity.class.getName(), shadowOf(lagi).getNextStartedActivity().getComponent().getClassName());
        assertFalse(LockingPref.getLock(c));
        assertTrue(shadowOf(lokasiHp).isStoppedBySelf());
    }
}
