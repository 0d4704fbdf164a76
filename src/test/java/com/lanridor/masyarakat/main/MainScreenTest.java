/*
 * Tests the main screen's startup and its menu. The version check's reply fills the image slider
 * and may show a brochure dialog, or send the user to ApkUpdateActivity when the server offers a
 * newer build. With no server the built-in slides stay, and the menu reaches the profile,
 * notifications and the privacy policy. tanpaBrosur is the entry point that the other test classes
 * share: it launches the main screen and closes the brochure if one appears within 5 s. One
 * citizen is registered once for the class, and the menu test first starts as a guest to check
 * that the profile item is hidden.
 */
package com.lanridor.masyarakat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.daimajia.slider.library.SliderLayout;
import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.AppTest;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.Warga;
import com.lanridor.masyarakat.activity.ApkUpdateActivity;
import com.lanridor.masyarakat.activity.KebijakanPrivasiActivity;
import com.lanridor.masyarakat.activity.MainNavigationActivity;
import com.lanridor.masyarakat.activity.News.NewsDetailActivity;
import com.lanridor.masyarakat.activity.News.NewsDetailWebviewActivity;
import com.lanridor.masyarakat.activity.Notification.NotificationActivity;
import com.lanridor.masyarakat.fragment.EditProfileFragment;
import com.lanridor.masyarakat.utils.UserHttp;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The main screen: the version check with its slider and brochure, the update, and the menu. */
public class MainScreenTest extends AppTest {
    static final Warga WARGA = new Warga("0812000000000001", "Rina Marlina", "Jl. Mentok 8", "+6281208000001", "358080000000001");

    @BeforeClass
    public static void daftarWarga() throws Exception {
        WARGA.daftar();
    }

    @Test
    public void theSliderAndTheBrochureOpenTheirItems() throws Exception {
        WARGA.diHp();
        MainNavigationActivity main = AppDriver.launch(MainNavigationActivity.class, null);
        // The brochure's "Lihat" button appears only once the version check is back, so the test
        // waits for it before reading the dialog.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(main).contains("Lihat"), 5000));
        assertTrue(AppDriver.screen(main), AppDriver.texts(main).contains("Gelombang Tinggi di Perairan Sungailiat"));

        // The brochure: "Lihat" opens its early warning.
        AppDriver.dialog().findViewById(R.id.btnLihat).performClick();
        // The brochure opens NewsDetailActivity in "Informasi Dini" mode for item id 2.
        Intent lihat = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), lihat.getComponent().getClassName());
        assertEquals("2", lihat.getStringExtra("id"));
        assertEquals("Informasi Dini", lihat.getStringExtra("mode"));
        // After "Keluar", the dialog is no longer showing.
        AppDriver.dialog().findViewById(R.id.btnKeluar).performClick();
        assertFalse(AppDriver.dialog().isShowing());

        // The slider holds the server's three items; a tap opens each by its kind.
        SliderLayout slider = (SliderLayout) main.findViewById(R.id.slider);
        List<String> dibuka = new ArrayList<>();
        // Each slide is selected without animation and its view clicked. The started intent is
        // recorded as description, short class name, mode and id, and the checks use contains, so
        // they do not depend on slide order.
        for (int i = 0; i < 3; i++) {
            slider.setCurrentPosition(i, false);
            slider.getCurrentSlider().getView().performClick();
            Intent item = shadowOf(main).getNextStartedActivity();
            dibuka.add(slider.getCurrentSlider().getDescription() + " -> " + item.getComponent().getShortClassName()
                    + " " + item.getStringExtra("mode") + " " + item.getStringExtra("id"));
            // A news item that opens in the webview screen is also launched, to check that its
            // page text loads from the server.
            if (item.getComponent().getClassName().equals(NewsDetailWebviewActivity.class.getName())) {
                Activity berita = AppDriver.launch(NewsDetailWebviewActivity.class, item);
                assertTrue(AppDriver.waitFor(() -> AppDriver.screen(berita).contains("Petugas lalu lintas mengunjungi sekolah"), 5000));
            }
        }
        assertTrue(dibuka.toString(), dibuka.contains("Waspada Pencurian Kendaraan di Area Pasar -> .activity.News.NewsDetailActivity Informasi Dini 1"));
        assertTrue(dibuka.toString(), dibuka.contains("Patroli Malam Menjelang Akhir Tahun -> .activity.News.NewsDetailActivity Informasi Dini 5"));
        assertTrue(dibuka.toString(), dibuka.contains("Polisi Sambangi Sekolah, Ajak Pelajar Tertib Berlalu Lintas -> .activity.News.NewsDetailWebviewActivity Berita 1"));
    }

    @Test
    public void aNewerVersionOnTheServerOpensTheUpdate() throws Exception {
        WARGA.diHp();
        // The installed build is older than the one the server offers.
        PackageInfo installed = shadowOf(AppDriver.context().getPackageManager()).getInternalMutablePackageInfo(AppDriver.context().getPackageName());
        // A versionCode of 0 is below the version the server offers, so the check finishes the
        // main screen and opens the update screen.
        installed.versionCode = 0;
        MainNavigationActivity main = AppDriver.launch(MainNavigationActivity.class, null);
        assertTrue(AppDriver.waitFor(main::isFinishing, 5000));
        Activity update = AppDriver.follow(main);
        assertEquals(ApkUpdateActivity.class, update.getClass());
        // Download opens the APK's URL on the server with ACTION_VIEW and finishes the update
        // screen.
        AppDriver.click(update, R.id.btn_download);
        Intent unduh = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, unduh.getAction());
        assertEquals(UserHttp.server_url + "/apk/masyarakat.apk", unduh.getDataString());
        assertTrue(update.isFinishing());
    }

    @Test
    public void withoutTheServerTheLocalSlidesStay() throws Exception {
        WARGA.diHp();
        AppDriver.withoutServer(() -> {
            MainNavigationActivity main = AppDriver.launch(MainNavigationActivity.class, null);
            // The condition never holds, so this is a fixed 1.5 s wait for the failed version
            // check to settle.
            AppDriver.waitFor(() -> false, 1500);
            SliderLayout slider = (SliderLayout) main.findViewById(R.id.slider);
            // Only the four built-in slides can be current when nothing came from the server.
            assertTrue(slider.getCurrentSlider().getDescription(), List.of("Patroli Polisi", "Penghargaan Polri",
                    "Simulasi Penyergapan", "Apel Pagi Polda").contains(slider.getCurrentSlider().getDescription()));
            // A local slide has no item to open.
            slider.getCurrentSlider().getView().performClick();
            assertNull(shadowOf(main).getNextStartedActivity());
            assertFalse(AppDriver.texts(main).contains("Lihat"));
        });
    }

    @Test
    public void theMenuReachesProfileNotificationsAndPrivacyPolicy() throws Exception {
        // Without a citizen on the phone, the menu's profile item is hidden.
        AppDriver.preparePhone("push-menu");
        MainNavigationActivity tamu = AppDriver.launch(MainNavigationActivity.class, null);
        assertFalse(AppDriver.menu(tamu).findItem(R.id.menu_profil).isVisible());

        WARGA.diHp();
        // The brochure closed first: shown after the profile's loading dialog, it would be the dialog waited on and what "back" closes.
        MainNavigationActivity main = tanpaBrosur();
        Fragment utama = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The main fragment holds one registration while its view exists; opening the profile
        // drops it to 0, and going back restores it to 1.
        assertEquals(1, AppDriver.registrations(utama));
        assertTrue(AppDriver.menu(main).findItem(R.id.menu_profil).isVisible());
        AppDriver.menu(main, R.id.menu_profil);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof EditProfileFragment);
        // The main screen's view is gone, and with it its location receiver; back, it has one again.
        assertEquals(0, AppDriver.registrations(utama));
        assertTrue(AppDriver.screen(main), AppDriver.texts(main).contains(WARGA.ktp));
        // Waits up to 10 s for the profile's loading dialog to close, so that onBackPressed pops
        // the profile fragment.
        assertTrue(AppDriver.waitFor(() -> !AppDriver.dialog().isShowing(), 10000));
        AppDriver.idle();
        main.onBackPressed();
        AppDriver.idle();
        assertTrue(AppDriver.texts(main).contains("Pengaduan"));
        assertEquals(1, AppDriver.registrations(utama));

        AppDriver.menu(main, R.id.menu_notification);
        Activity notifikasi = AppDriver.follow(main);
        assertEquals(NotificationActivity.class, notifikasi.getClass());

        AppDriver.menu(main, R.id.menu_kebijakan_privasi);
        Activity kebijakan = AppDriver.follow(main);
        assertEquals(KebijakanPrivasiActivity.class, kebijakan.getClass());
        WebView web = (WebView) kebijakan.findViewById(R.id.webview);
        // The privacy page is a bundled asset loaded by file URL, and the asset itself holds the
        // expected heading.
        assertEquals("file:///android_asset/kebijakanprivasi.htm", shadowOf(web).getLastLoadedUrl());
        try (InputStream halaman = kebijakan.getAssets().open("kebijakanprivasi.htm")) {
            assertTrue(new String(halaman.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>Kebijakan Privasi</h3>"));
        }
        // The page loads as a WebView reports it; the loading dialog goes with the last step.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        // At 40% progress the loading dialog still shows; only the report of 100% dismisses it.
        assertTrue(AppDriver.dialog().isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(AppDriver.dialog().isShowing());
    }

    /** The main screen, its brochure (shown once the version check is back) closed. */
    public static MainNavigationActivity tanpaBrosur() throws Exception {
        // Neither wait's result is checked: if no brochure appears within 5 s, the main screen is
        // returned as it is, without failing.
        MainNavigationActivity main = AppDriver.launch(MainNavigationActivity.class, null);
        AppDriver.waitFor(() -> AppDriver.texts(main).contains("Keluar"), 5000);
        if (AppDriver.texts(main).contains("Keluar")) {
            AppDriver.dialog().findViewById(R.id.btnKeluar).performClick();
        }
        return main;
    }
}
