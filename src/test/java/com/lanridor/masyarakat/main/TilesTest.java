/*
 * Drives the main navigation screen under Robolectric and checks which screen each tile starts,
 * with the extras it carries. Each step clicks a tile, taps a chooser-dialog button through tekan
 * when the tile opens one, then calls dibuka, which takes the main screen's next started intent
 * and turns its class name and chosen extras into one string. everyTileOpensItsScreen collects
 * these strings in click order and compares them with a single expected list, so the clicks and
 * the expected entries must stay in the same order. dibuka also keeps each intent in terakhir, so
 * a later step can launch that screen. The second test uses an unregistered phone and then a phone
 * with no active network; there the tiles show a dialog and start nothing.
 */
package com.lanridor.masyarakat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.AppTest;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.Warga;
import com.lanridor.masyarakat.activity.MainNavigationActivity;
import com.lanridor.masyarakat.activity.MyWebviewActivity;
import com.lanridor.masyarakat.activity.Registration.RegistrationActivity;
import com.lanridor.masyarakat.utils.UserData;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Each tile of the main screen opens its screen with the extras the main screen passes. */
public class TilesTest extends AppTest {
    /**
     * Fixture resident; the back end knows it once daftarWarga has run, and
     * everyTileOpensItsScreen stores it on the phone.
     */
    static final Warga WARGA = new Warga("0812000000000002", "Budi Santoso", "Jl. Sudirman 12", "+6281208000002", "358080000000002");

    /**
     * Runs once before the tests of this class, so the resident exists on the back end before any
     * screen is opened.
     */
    @BeforeClass
    public static void daftarWarga() throws Exception {
        WARGA.daftar();
    }

    @Test
    public void everyTileOpensItsScreen() throws Exception {
        // Stores the resident on the phone before the main screen opens, so the tiles act for a
        // registered user instead of offering registration.
        WARGA.diHp();
        MainNavigationActivity main = MainScreenTest.tanpaBrosur();
        // Before the phone's first fix the stored location goes (the registration's city).
        AppDriver.click(main, R.id.button_tempatwisata);
        // This click comes before any location fix, so lat and lon here are the stored values. It
        // is checked on its own and is not part of the list compared at the end.
        assertEquals("Kantor.KantorListActivity mode=Tempat Wisata lat=-2.1291 lon=106.1138", dibuka(main));
        // From here every Kantor entry carries this fix. A double's string form drops the trailing
        // zero, so -2.1350 shows as "-2.135" in the expected list.
        Warga.diLokasi(-2.1350, 106.1170, 12f);
        List<String> dibuka = new ArrayList<>();

        AppDriver.click(main, R.id.button_infodini);
        dibuka.add(dibuka(main));
        AppDriver.click(main, R.id.button_event);
        dibuka.add(dibuka(main));
        // The chooser is reopened for each choice. The four choices give four Kantor entries, in
        // this order, in the expected list.
        for (int tombol : new int[]{R.id.button_dialog_kantorpolisi, R.id.button_dialog_kantorpemerintahan, R.id.button_dialog_layananpublik, R.id.button_dialog_rumahsakit}) {
            AppDriver.click(main, R.id.button_kantor_terdekat);
            tekan(tombol);
            dibuka.add(dibuka(main));
        }
        AppDriver.click(main, R.id.button_tempatwisata);
        dibuka.add(dibuka(main));
        AppDriver.click(main, R.id.button_pengaduan);
        dibuka.add(dibuka(main));
        for (int tombol : new int[]{R.id.button_dialog_dpo, R.id.button_dialog_oranghilang}) {
            AppDriver.click(main, R.id.button_orangdicari);
            tekan(tombol);
            dibuka.add(dibuka(main));
        }
        for (int tombol : new int[]{R.id.button_dialog_infocuaca, R.id.button_dialog_infogempa}) {
            AppDriver.click(main, R.id.button_gempa);
            tekan(tombol);
            dibuka.add(dibuka(main));
        }
        AppDriver.click(main, R.id.button_nomorpenting);
        dibuka.add(dibuka(main));
        AppDriver.click(main, R.id.button_pelayanan);
        tekan(R.id.button_dialog_pelayanan_laporan);
        dibuka.add(dibuka(main));
        AppDriver.click(main, R.id.button_pelayanan);
        tekan(R.id.button_dialog_pelayanan_informasipolisi);
        // This choice shows a "Coming Soon" dialog and starts nothing, so dibuka is not called.
        // The positive button is pressed before the next tile is clicked.
        assertTrue(AppDriver.screen(main), AppDriver.texts(main).contains("Coming Soon"));
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        AppDriver.click(main, R.id.button_pelayanan);
        tekan(R.id.button_dialog_pelayanan_pengajuansurat);
        // "Pengajuan surat" opens a second chooser, so two taps are needed to reach the SIM
        // choice.
        tekan(R.id.button_dialog_pelayanan_pengajuansuratsim);
        dibuka.add(dibuka(main));
        // terakhir is the intent dibuka just read. Launching the web view with it checks that the
        // title extra reaches the screen's text.
        Activity sim = AppDriver.launch(MyWebviewActivity.class, terakhir);
        assertTrue(AppDriver.screen(sim), AppDriver.texts(sim).contains("Pengajuan SIM"));
        // Each of these choices shows a "Sedang Dalam Perbaikan" dialog, and a chat screen is
        // started. UserData.chatAutoFill is appended to each entry, so "ChatActivity Saya ingin
        // mengajukan skck" checks both the screen and the prefilled text.
        for (int tombol : new int[]{R.id.button_dialog_pelayanan_pengajuansuratkehilangan, R.id.button_dialog_pelayanan_pengajuansuratskck, R.id.button_dialog_pelayanan_pengajuansuratperpanjanganskck}) {
            AppDriver.click(main, R.id.button_pelayanan);
            tekan(R.id.button_dialog_pelayanan_pengajuansurat);
            tekan(tombol);
            assertTrue(AppDriver.screen(main), AppDriver.texts(main).contains("Sedang Dalam Perbaikan"));
            AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            dibuka.add(dibuka(main) + " " + UserData.chatAutoFill);
        }

        // Eighteen entries in click order: two news modes, five office lists, then complaint, two
        // wanted or missing lists, weather, quake, chat, report, SIM web view and three prefilled
        // chats.
        assertEquals(List.of(
                "News.NewsActivity mode=Informasi Dini",
                "News.NewsActivity mode=Berita",
                "Kantor.KantorListActivity mode=Kantor Polisi lat=-2.135 lon=106.117",
                "Kantor.KantorListActivity mode=Kantor Pemerintahan lat=-2.135 lon=106.117",
                "Kantor.KantorListActivity mode=Layanan Publik lat=-2.135 lon=106.117",
                "Kantor.KantorListActivity mode=Rumah Sakit lat=-2.135 lon=106.117",
                "Kantor.KantorListActivity mode=Tempat Wisata lat=-2.135 lon=106.117",
                "Pengaduan.PengaduanActivity",
                "OrangHilang.OrangHilangActivity mode=Kriminal",
                "OrangHilang.OrangHilangActivity mode=Orang Hilang",
                "CuacaGempa.InformasiCuacaActivity",
                "CuacaGempa.InformasiGempaActivity",
                "ChatActivity",
                "LaporanActivity",
                "MyWebviewActivity title=Pengajuan SIM url=http://sim.korlantas.polri.go.id/",
                "ChatActivity Saya ingin mengajukan surat kehilangan",
                "ChatActivity Saya ingin mengajukan skck",
                "ChatActivity Saya ingin mengajukan perpanjangan skck"), dibuka);
    }

    @Test
    public void offlineOrUnregisteredTheTilesSaySo() throws Exception {
        // Prepares a phone without storing a registration, so the help tile treats the user as not
        // registered.
        AppDriver.preparePhone("push-tamu");
        MainNavigationActivity main = MainScreenTest.tanpaBrosur();
        // Help before registering: the offer to register.
        AppDriver.click(main, R.id.button_help);
        assertTrue(AppDriver.screen(main), AppDriver.texts(main).contains("Anda belum terdaftar"));
        AppDriver.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // The negative button of the registration offer starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        AppDriver.click(main, R.id.button_help);
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The positive button starts registration and finishes the main screen.
        assertEquals(RegistrationActivity.class, AppDriver.follow(main).getClass());
        assertTrue(main.isFinishing());

        // No data connection: a tile says so and opens nothing.
        MainNavigationActivity offline = AppDriver.launch(MainNavigationActivity.class, null);
        // Clearing the active network after launch makes the shadowed ConnectivityManager report
        // no connection when the tile checks it.
        shadowOf(AppDriver.context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AppDriver.click(offline, R.id.button_infodini);
        assertTrue(AppDriver.screen(offline), AppDriver.texts(offline).contains("Koneksi data tidak aktif, atau jaringan internet handphone anda sedang bermasalah"));
        // Only the message is shown; the next-started queue stays empty.
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    /**
     * The intent dibuka read most recently. It is static so the test body can launch the same
     * screen.
     */
    static Intent terakhir;

    /** Taps a button of the chooser dialog shown last. */
    static void tekan(int tombol) {
        // The dialog AppDriver shows last. idle lets the click's follow-up work run before the
        // caller reads the started intent or the next dialog.
        Dialog dialog = AppDriver.dialog();
        dialog.findViewById(tombol).performClick();
        AppDriver.idle();
    }

    /** The screen the main screen started last, with its extras. */
    static String dibuka(Activity main) {
        // getNextStartedActivity removes the intent it returns, so successive calls step through
        // the started screens. If nothing was started, i is null and the next line throws.
        Intent i = terakhir = shadowOf(main).getNextStartedActivity();
        // Strips the common package, so "com.lanridor.masyarakat.activity.News.NewsActivity"
        // becomes "News.NewsActivity".
        StringBuilder s = new StringBuilder(i.getComponent().getClassName().replace("com.lanridor.masyarakat.activity.", ""));
        // Only these five extras are appended, in this fixed order and only when present. Other
        // extras never affect the string.
        for (String k : new String[]{"mode", "title", "url", "lat", "lon"}) {
            if (i.hasExtra(k)) s.append(' ').append(k).append('=').append(i.getStringExtra(k));
        }
        return s.toString();
    }
}
