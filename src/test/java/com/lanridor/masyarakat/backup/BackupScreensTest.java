package com.lanridor.masyarakat.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brixzen.request.Param;
import com.google.gson.Gson;
import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.AppTest;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.Warga;
import com.lanridor.masyarakat.activity.BrosurDetailActivity;
import com.lanridor.masyarakat.activity.TestAnimasiActivity;
import com.lanridor.masyarakat.activity.Help.LockActivity;
import com.lanridor.masyarakat.activity.Kantor.KantorListActivity;
import com.lanridor.masyarakat.activity.LaporanActivity;
import com.lanridor.masyarakat.activity.News.NewsActivity;
import com.lanridor.masyarakat.activity.Notification.NotificationActivity;
import com.lanridor.masyarakat.activity.Pelayanan.PelayananActivity;
import com.lanridor.masyarakat.activity.Registration.RegistrationActivity;
import com.lanridor.masyarakat.backup.News.NewsBeritaHatiAdapterBaru;
import com.lanridor.masyarakat.entity.content.Slider;
import com.lanridor.masyarakat.utils.LockingPref;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The older screens kept in backup/: the old main screens, their help requests and the old map lock screen. */
public class BackupScreensTest extends AppTest {

    @Test
    public void oldMainScreenOpensItsScreens() throws Exception {
        AppDriver.preparePhone("push-1400000000000001");
        // With no fix in UserData the screen opens in its detecting state; the help label
        // "Bantuan!" appears only once lokasi supplies a fix.
        UserData.latitude = null;
        MainActivity_Old main = AppDriver.launch(MainActivity_Old.class, null);
        assertTrue(AppDriver.screen(main), AppDriver.texts(main).contains("Mendeteksi lokasi anda..."));
        lokasi(-2.1291, 106.1138);
        assertTrue(AppDriver.screen(main), AppDriver.texts(main).contains("Bantuan!"));

        main.findViewById(R.id.button_infodini).performClick();
        assertEquals("Informasi Dini", started(main, NewsActivity.class).getStringExtra("mode"));
        main.findViewById(R.id.button_event).performClick();
        Intent event = started(main, NewsActivity.class);
        NewsActivity berita = (NewsActivity) AppDriver.launch(NewsActivity.class, event);
        assertTrue(AppDriver.waitFor(() -> AppDriver.screen(berita).contains("Polisi Sambangi Sekolah"), 10000));
        main.findViewById(R.id.button_pelayanan).performClick();
        AppDriver.launch(PelayananActivity.class, started(main, PelayananActivity.class));
        main.findViewById(R.id.button_laporan).performClick();
        started(main, LaporanActivity.class);
        // Each of the four office buttons starts KantorListActivity with the current fix as
        // strings and its own mode; the mode list is collected in array order, so the assertion
        // also checks which button maps to which mode.
        int[] kantor = {R.id.button_kantorpolisi, R.id.button_kantorpemerintahan, R.id.button_rumahsakit, R.id.button_layananpublik};
        List<String> mode = new ArrayList<>();
        for (int id : kantor) {
            main.findViewById(id).performClick();
            Intent i = started(main, KantorListActivity.class);
            assertEquals("-2.1291", i.getStringExtra("lat"));
            assertEquals("106.1138", i.getStringExtra("lon"));
            mode.add(i.getStringExtra("mode"));
        }
        assertEquals(Arrays.asList("Kantor Polisi", "Kantor Pemerintahan", "Rumah Sakit", "Layanan Publik"), mode);
        shadowOf(main).clickMenuItem(R.id.menu_notification);
        started(main, NotificationActivity.class);

        // no data connection: a snackbar, and nothing opens
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.button_pelayanan).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.screen(main), AppDriver.texts(main).contains("Koneksi data tidak aktif. Harap aktifkan koneksi data hp anda"));
        // This null check only means "nothing opened" because every earlier start was already
        // consumed by started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void oldHelpLocksThePhoneAndTheOldMapLockScreenUnlocksIt() throws Exception {
        String ktp = "1400000000000002";
        new Warga(ktp, "Yusuf Hamdani", "Jl. Sudirman 7, Pangkalpinang", "081400000002", "351400000000002").daftar().diHp();
        Context c = AppDriver.context();
        // not locked: the old lock screen sends the user to sign-up
        LockMapActivity bebas = AppDriver.launch(LockMapActivity.class, null);
        started(bebas, RegistrationActivity.class);
        assertTrue(bebas.isFinishing());

        Warga.baterai(25);
        UserData.latitude = null;
        MainActivity_Old main = AppDriver.launch(MainActivity_Old.class, null);
        lokasi(-2.1291, 106.1138);
        // A registered user's help dialog shows the second-number field, which kirimBantuan
        // asserts before typing into it.
        kirimBantuan(main, "081499990002");
        // The lock screen starts only after the server replies, so the test waits for the started
        // intent instead of reading it straight away.
        Intent kunci = AppDriver.awaitStarted(main);
        assertEquals(LockActivity.class.getName(), kunci.getComponent().getClassName());
        // A delta of 0 works because the fix is passed through as the same double values, with no
        // arithmetic.
        assertEquals(-2.1291, kunci.getDoubleExtra("lat", 0), 0);
        assertEquals(106.1138, kunci.getDoubleExtra("lon", 0), 0);
        assertTrue(main.isFinishing());
        assertTrue(LockingPref.getLock(c));
        // The estimated arrival is stored as two digits, a colon and two digits, for example
        // "07:45".
        assertTrue(UserPref.getEstimated(c), UserPref.getEstimated(c).matches("\\d\\d:\\d\\d"));
        String kode = StubServer.kodeBukaKunci(ktp);
        assertNotNull(kode);

        LockMapActivity lock = AppDriver.launch(LockMapActivity.class, new Intent().putExtra("lat", -2.1291).putExtra("lon", 106.1138).putExtra("accuracy", 12.0));
        assertEquals("TERKUNCI", lock.getSupportActionBar().getTitle());
        lokasi(-2.1302, 106.1151);
        // each fix goes on its own call: the next one after the stand-in has this one, as fixes minutes apart do
        assertTrue(AppDriver.waitFor(() -> String.join("|", StubServer.jejakBantuan(ktp)).contains("-2.1302,106.1151 "), 10000));
        lokasi(-2.1313, 106.1164);
        // The trail entries are joined with "|" and the regex requires the first fix before the
        // second, so this checks order as well as arrival.
        assertTrue(AppDriver.waitFor(() -> String.join("|", StubServer.jejakBantuan(ktp)).matches(".*-2.1302,106.1151 .*-2.1313,106.1164 .*"), 10000));

        AppDriver.type(lock, R.id.input_nrp, StubServer.nrpPetugas(ktp));
        AppDriver.type(lock, R.id.edt_input, "000000");
        AppDriver.click(lock, R.id.btn_unlock);
        // A wrong code shows the warning and leaves the lock set; the check on the next line
        // proves the failed attempt did not clear it.
        assertTrue(AppDriver.waitFor(() -> AppDriver.screen(lock).contains("Password salah. Tunggu polisi datang."), 10000));
        assertTrue(LockingPref.getLock(c));
        AppDriver.type(lock, R.id.edt_input, kode);
        AppDriver.click(lock, R.id.btn_unlock);
        Intent utama = AppDriver.awaitStarted(lock);
        assertEquals(MainActivity_Old.class.getName(), utama.getComponent().getClassName());
        // The main screen is launched with the intent the lock screen sent, to show it opens from
        // that hand-off.
        AppDriver.launch(MainActivity_Old.class, utama);
        assertTrue(lock.isFinishing());
        assertFalse(LockingPref.getLock(c));
    }

    @Test
    public void oldMainScreen2SendsHelpAndItsDatagram() throws Exception {
        String ktp = "1400000000000003";
        new Warga(ktp, "Dewi S\u00e9tiawati", "Jl. Depati Amir 9, Pangkalpinang", "081400000003", "351400000000003").daftar().diHp();
        // Until the screen fills these fields again, the datagram asserted below could not carry
        // the citizen's details.
        UserData.KTP = UserData.Nama = UserData.Alamat = UserData.NoHp = null; // a fresh start: the screen fills them itself
        MainActivity2 main = AppDriver.launch(MainActivity2.class, null);
        assertTrue(AppDriver.screen(main), AppDriver.texts(main).contains("Mendeteksi lokasi anda..."));
        main.findViewById(R.id.button_infodini).performClick();
        assertEquals("Informasi Dini", started(main, NewsActivity.class).getStringExtra("mode"));
        main.findViewById(R.id.button_event).performClick();
        assertEquals("Berita", started(main, NewsActivity.class).getStringExtra("mode"));
        main.findViewById(R.id.button_pelayanan).performClick();
        PelayananActivity pelayanan = (PelayananActivity) AppDriver.launch(PelayananActivity.class, started(main, PelayananActivity.class));
        assertTrue(AppDriver.screen(pelayanan), AppDriver.screen(pelayanan).contains("Pelayanan"));

        // MainActivity2 takes its fix from the LocationManager, not from the broadcast, so a
        // simulated GPS fix is what lets its help button appear.
        Warga.gps(-2.1291, 106.1138, 12f);
        assertTrue(AppDriver.screen(main), AppDriver.texts(main).contains("Bantuan!"));
        main.findViewById(R.id.button_rumahsakit).performClick();
        Intent rs = started(main, KantorListActivity.class);
        assertEquals("Rumah Sakit", rs.getStringExtra("mode"));
        assertEquals("-2.1291", rs.getStringExtra("lat"));

        main.findViewById(R.id.button_help).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.screen(main), AppDriver.screen(main).contains("Peringatan"));
        // The help button first asks for confirmation in a "Peringatan" dialog; only the positive
        // button sends.
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The datagram joins KTP, name, address, phone, latitude and longitude with "/"; the é in
        // the name checks that non-ASCII text arrives intact.
        String datagram = ktp + "/Dewi S\u00e9tiawati/Jl. Depati Amir 9, Pangkalpinang/081400000003/-2.1291/106.1138";
        assertTrue(StubServer.datagramUdp().toString(), AppDriver.waitFor(() -> StubServer.datagramUdp().contains(datagram) && main.isFinishing(), 10000));
        assertTrue(LockingPref.getLock(AppDriver.context()));
        assertNotNull(StubServer.kodeBukaKunci(ktp));
    }

    @Test
    public void helpOfAnUnknownUserIsRefusedAndWithoutServerFails() throws Exception {
        // a phone with no sign-up stored: the request can't be made; the wait closes and says so
        AppDriver.preparePhone("push-1400000000000098");
        Warga.baterai(80);
        UserData.latitude = null;
        MainActivity_Old tanpaDaftar = AppDriver.launch(MainActivity_Old.class, null);
        lokasi(-2.1291, 106.1138);
        // Passing null asserts that the second-number field is hidden, since no registration is
        // stored on this phone.
        kirimBantuan(tanpaDaftar, null);
        assertTrue(AppDriver.waitFor(() -> AppDriver.screen(tanpaDaftar).contains("Gagal memproses ke server, silahkan coba lagi"), 10000));
        // progressDialog is a static field of the screen; it must be closed after the failure, not
        // left spinning.
        assertFalse(MainActivity_Old.progressDialog.isShowing());
        MainActivity2 tanpaDaftar2 = AppDriver.launch(MainActivity2.class, null);
        Warga.gps(-2.1291, 106.1138, 12f);
        tanpaDaftar2.findViewById(R.id.button_help).performClick();
        AppDriver.idle();
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // MainActivity2 reports the failure as a toast rather than on screen, so the latest toast
        // text is polled.
        assertTrue(AppDriver.waitFor(() -> "Gagal memproses ke server, silahkan coba lagi".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(MainActivity2.progressDialog.isShowing());

        // a phone whose stored sign-up the server doesn't know
        Context c = AppDriver.context();
        new Warga("1400000000000099", "Tono", "Jl. Mawar 1", "081400000099", "351400000000099").diHp();
        // The lock is cleared here so the final check that it is still off shows that none of the
        // refused or failed requests set it.
        LockingPref.setLock(c, false);
        Warga.baterai(80);
        UserData.latitude = null;
        MainActivity_Old main = AppDriver.launch(MainActivity_Old.class, null);
        lokasi(-2.1291, 106.1138);
        kirimBantuan(main, null);
        assertTrue(AppDriver.waitFor(() -> AppDriver.screen(main).contains("Anda belum terdaftar."), 10000));

        MainActivity2 main2 = AppDriver.launch(MainActivity2.class, null);
        Warga.gps(-2.1291, 106.1138, 12f);
        main2.findViewById(R.id.button_help).performClick();
        AppDriver.idle();
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(() -> "Anda belum terdaftar.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // On refusal MainActivity2 stays open, unlike the successful send above, where it
        // finished.
        assertFalse(main2.isFinishing());

        AppDriver.withoutServer(() -> {
            kirimBantuan(main, null);
            assertTrue(AppDriver.waitFor(() -> AppDriver.screen(main).contains("Failed to connect"), 10000));
            // a gateway in front of the back end answers with its own error page
            HttpServer gerbang = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(UserHttp.server_url).getPort()), 0);
            gerbang.createContext("/", t -> {
                byte[] halaman = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
                // The 502 reply carries an HTML page rather than JSON, and the screen must fall
                // back to its generic failure toast.
                t.sendResponseHeaders(502, halaman.length);
                t.getResponseBody().write(halaman);
                t.close();
            });
            gerbang.start();
            try {
                main2.findViewById(R.id.button_help).performClick();
                AppDriver.idle();
                AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
                assertTrue(AppDriver.waitFor(() -> "Gagal memproses ke server, silahkan coba lagi".equals(ShadowToast.getTextOfLatestToast()), 10000));
            } finally {
                // stop(0) runs in finally, so the port is released even when the assertion above
                // fails.
                gerbang.stop(0);
            }
        });
        // Across every refused and failed request, no screen was started and the lock stayed off.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(LockingPref.getLock(c));
    }

    @Test
    public void closedOldScreensLetGoOfTheirReceiversAndLocationListener() throws Exception {
        new Warga("1400000000000004", "Rudi Hartono", "Jl. Soekarno Hatta 4", "081400000004", "351400000000004").diHp();
        // With the lock set, LockMapActivity stays open instead of sending the user to sign-up and
        // finishing, so its receiver can be counted.
        LockingPref.setLock(AppDriver.context(), true);
        // setup runs create, start and resume, so each screen is fully open when its registrations
        // are counted.
        ActivityController<MainActivity_Old> lama = Robolectric.buildActivity(MainActivity_Old.class).setup();
        ActivityController<LockMapActivity> kunci = Robolectric.buildActivity(LockMapActivity.class).setup();
        // Each open screen holds exactly one registration; after a full pause, stop and destroy,
        // the count must drop to zero.
        assertEquals(1, AppDriver.registrations(lama.get()));
        assertEquals(1, AppDriver.registrations(kunci.get()));
        lama.pause().stop().destroy();
        kunci.pause().stop().destroy();
        assertEquals(0, AppDriver.registrations(lama.get()));
        assertEquals(0, AppDriver.registrations(kunci.get()));

        // MainActivity2 asks for the location on start and on each return: one listener, gone once it closes
        LocationManager lokasiHp = AppDriver.context().getSystemService(LocationManager.class);
        ActivityController<MainActivity2> main2 = Robolectric.buildActivity(MainActivity2.class).setup();
        // Two extra pause and resume cycles would add listeners if each resume registered a new
        // one; the count must stay at one.
        main2.pause().resume().pause().resume();
        assertEquals(1, shadowOf(lokasiHp).getLocationUpdateListeners().size());
        main2.pause().stop().destroy();
        assertEquals(0, shadowOf(lokasiHp).getLocationUpdateListeners().size());
    }

    @Test
    public void newsRowsAdapterShowsTheFeedWithPictures() throws Exception {
        // the news feed as NewsActivity fetches and reads it
        JSONArray feed = new JSONArray(AppDriver.post("/API-Berita.php?page=1&aces=3", new Param("page", "1")));
        List<Slider> berita = new ArrayList<>();
        for (int i = 0; i < feed.length(); i++) {
            berita.add(new Gson().fromJson(feed.get(i).toString(), Slider.class));
        }
        // At least two items are needed, because the loop below checks the first two rows.
        assertTrue(berita.size() > 1);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        host.setContentView(list);
        list.setAdapter(new NewsBeritaHatiAdapterBaru(host, berita));
        AppDriver.idle();
        for (int i = 0; i < 2; i++) {
            LinearLayout row = (LinearLayout) list.getChildAt(i);
            // Row 0 uses the vertical layout and row 1 the horizontal one.
            assertEquals(i == 0 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL, row.getOrientation());
            Slider b = berita.get(i);
            // The host's texts run four per row (title, category, formatted date, intro), so row i
            // covers indices 4i to 4i+3; for example, row 1 is texts 4 to 7.
            assertEquals(Arrays.asList(b.getJudul(), b.getKategori(), b.getTglCantik(), b.getIntro()), AppDriver.texts(host).subList(4 * i, 4 * i + 4));
            ImageView gambar = (ImageView) row.findViewById(R.id.thumbImage);
            // The picture loads asynchronously, so the test waits until the thumbnail holds a
            // Picasso-loaded drawable.
            assertTrue(AppDriver.waitFor(() -> gambar.getDrawable() != null && gambar.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"), 10000));
        }
        // scrolled to the end and back, each row keeps the size of its place
        AppDriver.scrollThrough(list, (i, row) -> ((LinearLayout) row).getOrientation() == (i % 5 == 0 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL));
    }

    @Test
    public void loginLayoutAndBrochurePageOpen() {
        TestAnimasiActivity animasi = AppDriver.launch(TestAnimasiActivity.class, null);
        // The animation test screen shows the login layout, checked by its field and button
        // labels.
        assertTrue(AppDriver.screen(animasi), AppDriver.texts(animasi).containsAll(Arrays.asList("Nomor KTP", "Nomor handphone", "Masuk")));
        BrosurDetailActivity brosur = AppDriver.launch(BrosurDetailActivity.class, new Intent().putExtra("mode", "Brosur Pelayanan SIM"));
        // The brochure page takes its collapsing toolbar title from the "mode" extra.
        assertEquals("Brosur Pelayanan SIM", ((CollapsingToolbarLayout) brosur.findViewById(R.id.collapsing_toolbar)).getTitle());
    }

    // ---------------------------------------------------------------- helpers

    /** A location fix as MyLocationService hands it on: into UserData and out as "panicbutton-event". */
    static void lokasi(double lat, double lon) {
        UserData.latitude = lat;
        UserData.longitude = lon;
        UserData.accuracy = 12.0;
        LocalBroadcastManager.getInstance(AppDriver.context()).sendBroadcast(new Intent("panicbutton-event")
                .putExtra("latitude", lat).putExtra("longitude", lon).putExtra("accuracy", 12.0).putExtra("mode", "gps"));
        AppDriver.idle();
    }

    /** Taps the help button of the old main screen, types the second number when asked, and sends. */
    static void kirimBantuan(MainActivity_Old main, String nohp2) {
        // The help button opens a dialog that must be found after idling; the field check below
        // ties the caller's nohp2 to whether the screen asked for a second number.
        main.findViewById(R.id.button_help).performClick();
        AppDriver.idle();
        android.app.Dialog dialog = AppDriver.dialog();
        android.widget.EditText nomor = (android.widget.EditText) dialog.findViewById(R.id.txtDialogInputNomorKedua);
        // Callers state their expectation through nohp2: a number means the field must be visible,
        // and null means it must be hidden.
        assertEquals(nohp2 != null, nomor.getVisibility() == android.view.View.VISIBLE);
        if (nohp2 != null) {
            nomor.setText(nohp2);
        }
        dialog.findViewById(R.id.btnDialogKirim).performClick();
        AppDriver.idle();
    }

    static Intent started(Activity from, Class<?> cls) {
        // Idling first lets a start posted by a click reach the queue; the next started intent is
        // then removed, so each call checks exactly one start.
        AppDriver.idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " not started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }
}
