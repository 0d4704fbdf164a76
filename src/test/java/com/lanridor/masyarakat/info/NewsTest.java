/*
 * Exercises the news list in its two modes, picked by the "mode" extra, and the detail, zoom and
 * share screens it leads to. Before each test the phone is prepared under its own push identifier
 * and a fixed position is written to UserData. Each test opens a list and waits for a given row
 * count, then reads the screen text, clicks a row and follows the activity that starts. The
 * refresh cases check that old rows are cleared at once and that a page is never added twice. The
 * last two tests cover a server that cannot be reached and one that answers with an empty content
 * array.
 */
package com.lanridor.masyarakat.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.AppTest;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.Warga;
import com.lanridor.masyarakat.activity.ImageZoomActivity;
import com.lanridor.masyarakat.activity.News.NewsActivity;
import com.lanridor.masyarakat.activity.News.NewsDetailActivity;
import com.lanridor.masyarakat.activity.News.NewsDetailWebviewActivity;
import com.lanridor.masyarakat.activity.PilihKotaActivity;
import com.lanridor.masyarakat.utils.UserData;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

/** Early warnings (all, and of one city) and news, from the main screen's tiles to one item. */
public class NewsTest extends AppTest {

    /**
     * Latitude and longitude are static fields on UserData, so they would otherwise carry over
     * from whatever ran before; setting them here gives every test the same starting point.
     */
    @Before
    public void phone() {
        AppDriver.preparePhone("push-i12-news");
        UserData.latitude = -2.13;
        UserData.longitude = 106.11;
    }

    @Test
    public void earlyWarningsPageOpenEnlargeAndShare() throws Exception {
        // Only this test puts a resident on the phone before launching; the other tests in this
        // class run without one.
        new Warga("1201010101010001", "Rina Wati", "Jl. Merdeka 1", "081200001201", "351200000000001").diHp();
        // "Informasi Dini" gives early warnings, whose rows open NewsDetailActivity; "Berita" in
        // the third test gives articles, which open NewsDetailWebviewActivity instead.
        NewsActivity news = AppDriver.launch(NewsActivity.class, new Intent().putExtra("mode", "Informasi Dini"));
        AppDriver.rows(news, R.id.listNews, 6);
        assertTrue(AppDriver.screen(news), AppDriver.screen(news).startsWith("Informasi Dini | Muat ulang | Waspada Pencurian Kendaraan di Area Pasar | Polresta Pangkalpinang"));
        // a refresh: the list is told at once that its rows are gone, before anything redraws it
        AppDriver.menu(news).performIdentifierAction(R.id.menu_refresh, 0);
        // The count is read straight after the menu action, with no wait, so the refresh handler
        // itself must empty the adapter rather than leave it to a later load.
        assertEquals(0, ((ListView) news.findViewById(R.id.listNews)).getCount());
        ListView list = AppDriver.rows(news, R.id.listNews, 6);
        // rows 0 and 5 are large, the others small, however the list scrolls
        AppDriver.scrollThrough(list, (i, row) -> ((LinearLayout) row).getOrientation() == (i % 5 == 0 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL));

        // The second row is clicked on purpose: its detail headline differs from the first row's
        // title, which proves the clicked position is the one opened.
        shadowOf(list).performItemClick(1);
        Activity detail = AppDriver.follow(news);
        assertEquals(NewsDetailActivity.class, detail.getClass());
        // The detail screen loads its own data after it opens, so the test waits for a field from
        // that load before reading the whole screen.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(detail).contains("Polres Bangka"), 10000));
        assertTrue(AppDriver.screen(detail), AppDriver.screen(detail).contains("Gelombang Tinggi di Perairan Sungailiat | 2026-12-15 16:40:00 | Polres Bangka | Nelayan diminta"));
        AppDriver.click(detail, R.id.imageNews);
        Activity zoom = AppDriver.follow(detail);
        assertEquals(ImageZoomActivity.class, zoom.getClass());
        // The picture's address reaches the zoom screen in the "url" extra; only its path ending
        // is compared, which leaves the host free.
        assertTrue(zoom.getIntent().getStringExtra("url").endsWith("/img/info_dini.png"));
        assertTrue(AppDriver.screen(zoom), AppDriver.texts(zoom).contains("Foto"));
        assertTrue(AppDriver.waitFor(() -> AppDriver.showsPicture((ImageView) zoom.findViewById(R.id.iv_photo)), 10000));
        // Sharing from the detail sends the item's body text, the same sentence read from the
        // detail screen above.
        assertTrue(AppDriver.menu(detail, R.id.menu_share));
        assertTrue(AppDriver.shared(detail).contains("Nelayan diminta menunda melaut sampai cuaca membaik."));
    }

    @Test
    public void earlyWarningsOfOneCity() throws Exception {
        NewsActivity news = AppDriver.launch(NewsActivity.class, new Intent().putExtra("mode", "Informasi Dini"));
        // a refresh while the first page is on its way: the page comes once
        assertTrue(AppDriver.menu(news, R.id.menu_refresh));
        AppDriver.rows(news, R.id.listNews, 6);
        // The menu item with id 1 is the one that opens the city picker, as the next assertion
        // shows.
        assertTrue(AppDriver.menu(news, 1));
        Activity kota = AppDriver.follow(news);
        assertEquals(PilihKotaActivity.class, kota.getClass());
        ListView daftarKota = (ListView) kota.findViewById(R.id.listViewKota);
        // The city list fills after the picker opens, so the test waits for any adapter rows
        // before reading the names.
        assertTrue(AppDriver.waitFor(() -> daftarKota.getAdapter().getCount() > 0, 10000));
        assertTrue(AppDriver.screen(kota), AppDriver.screen(kota).contains("Cari kota | Kota Palembang | Kota Pangkalpinang | Kabupaten Bangka"));
        shadowOf(daftarKota).performItemClick(1);

        // Picking a city starts a new NewsActivity filtered to that city, with two rows instead of
        // the six in the full list.
        Activity diKota = AppDriver.follow(kota);
        assertEquals(NewsActivity.class, diKota.getClass());
        ListView list = AppDriver.rows(diKota, R.id.listNews, 2);
        String screen = AppDriver.screen(diKota);
        // The title in city mode is a fixed prefix followed by the city's full name, so a name
        // that starts with "Kota" shows the word twice.
        assertTrue(screen, screen.startsWith("Info Dini Kota Kota Pangkalpinang | Muat ulang | Waspada Pencurian") && screen.contains("Patroli Malam"));
        shadowOf(list).performItemClick(1);
        Activity detail = AppDriver.follow(diKota);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(detail).contains("Patroli Malam Menjelang Akhir Tahun"), 10000));
        assertTrue(AppDriver.screen(detail).contains("Polda Kepulauan Bangka Belitung"));
    }

    @Test
    public void newsPagesOpenAnArticleAndRefreshDoesNotRepeatRows() throws Exception {
        NewsActivity news = AppDriver.launch(NewsActivity.class, new Intent().putExtra("mode", "Berita"));
        // This mode's first page has five rows, against six for early warnings.
        AppDriver.rows(news, R.id.listNews, 5);
        assertTrue(AppDriver.screen(news).contains("Kamtibmas | Rabu, 16 Desember 2026 | Polisi Sambangi Sekolah"));
        // Five rows again after the refresh means the new page replaced the old rows instead of
        // being appended to them.
        assertTrue(AppDriver.menu(news, R.id.menu_refresh));
        ListView list = AppDriver.rows(news, R.id.listNews, 5);
        AppDriver.scrollThrough(list, (i, row) -> ((LinearLayout) row).getOrientation() == (i % 5 == 0 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL));

        shadowOf(list).performItemClick(1);
        Activity article = AppDriver.follow(news);
        // Articles open in the web-view screen, and sharing one sends a link whose path ends in
        // its own segment, not its text.
        assertEquals(NewsDetailWebviewActivity.class, article.getClass());
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(article).contains("Layanan SKCK Buka pada Hari Sabtu"), 10000));
        assertTrue(AppDriver.screen(article), AppDriver.screen(article).contains("layanan SKCK dibuka pada Sabtu"));
        assertTrue(AppDriver.menu(article, R.id.menu_share));
        assertTrue(AppDriver.shared(article).endsWith("/berita/2"));
    }

    @Test
    public void noServerOffersRetry() throws Exception {
        NewsActivity news = AppDriver.launchWithoutServer(NewsActivity.class, new Intent().putExtra("mode", "Informasi Dini"));
        // The dialog's positive button retries; six rows afterwards show that the retry reached
        // the server and loaded the page.
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        AppDriver.rows(news, R.id.listNews, 6);

        // the user leaves while a refresh is on its way, and it fails: no dialog over the closed screen
        AppDriver.withoutServer(() -> {
            AppDriver.menu(news).performIdentifierAction(R.id.menu_refresh, 0);
            shadowOf(news).clickMenuItem(android.R.id.home);
            // The progress layout going back to GONE marks the failed request as finished, so the
            // dialog check below does not run ahead of it.
            assertTrue(AppDriver.waitFor(() -> news.findViewById(R.id.layoutProgress).getVisibility() == View.GONE, 10000));
            assertFalse(AppDriver.screen(news), AppDriver.texts(news).contains(news.getString(R.string.dialog_error_gagalterhubungserver_title)));
        });
    }

    @Test
    public void anEarlyWarningGoneFromTheServerOpensEmpty() throws Exception {
        // Every path gets a successful reply with an empty content array, so the requested item
        // does not exist.
        AppDriver.withReplies(Map.of("/", "{\"success\":true,\"message\":\"\",\"content\":[]}"), () -> {
            NewsDetailActivity detail = AppDriver.launch(NewsDetailActivity.class, new Intent().putExtra("mode", "Informasi Dini").putExtra("id", "9"));
            assertTrue(AppDriver.waitFor(() -> !AppDriver.dialog().isShowing(), 10000));
            // A condition that never holds just lets about a second pass, so any late handling of
            // the empty reply runs before the title is read.
            AppDriver.waitFor(() -> false, 1000);
            // With no item to show, the title falls back to the mode string.
            assertEquals("Informasi Dini", ((CollapsingToolbarLayout) detail.findViewById(R.id.collapsing_toolbar)).getTitle());
        });
    }
}
