package com.lanridor.masyarakat.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ListView;

import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.AppTestRunner;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.ImageZoomActivity;
import com.lanridor.masyarakat.activity.News.NewsActivity;
import com.lanridor.masyarakat.activity.News.NewsDetailActivity;
import com.lanridor.masyarakat.activity.News.NewsDetailWebviewActivity;
import com.lanridor.masyarakat.activity.PilihKotaActivity;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.URI;

import stubserver.StubServer;

/** Early warnings (all, and of one city) and news, from the main screen's tiles to one item. */
@RunWith(AppTestRunner.class)
public class NewsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @Before
    public void phone() {
        AppDriver.preparePhone("push-i12-news");
        UserData.latitude = -2.13;
        UserData.longitude = 106.11;
    }

    static boolean menu(Activity activity, int id) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        boolean shown = menu.findItem(id) != null;
        menu.performIdentifierAction(id, 0);
        AppDriver.idle();
        return shown;
    }

    /** Waits until the list shows n rows, then lets paging run a while: it must stay at n. */
    static ListView rows(Activity activity, int n) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.listNews);
        assertTrue(AppDriver.screen(activity), AppDriver.waitFor(() -> list.getAdapter().getCount() == n, 10000));
        AppDriver.waitFor(() -> false, 2500);
        assertEquals(n, list.getAdapter().getCount());
        return list;
    }

    static String shared(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void earlyWarningsPageOpenEnlargeAndShare() throws Exception {
        UserPref.setRegistered(AppDriver.context(), true, "1201010101010001", "push-i12-news", "push-i12-news", "Rina Wati",
                "081200001201", "1", "Kota Pangkalpinang", "Jl. Merdeka 1", "351200000000001", "-2.13", "106.11");
        NewsActivity news = AppDriver.launch(NewsActivity.class, new Intent().putExtra("mode", "Informasi Dini"));
        rows(news, 6);
        assertTrue(AppDriver.screen(news), AppDriver.screen(news).startsWith("Informasi Dini | Muat ulang | Waspada Pencurian Kendaraan di Area Pasar | Polresta Pangkalpinang"));
        assertTrue(menu(news, R.id.menu_refresh));
        ListView list = rows(news, 6);

        shadowOf(list).performItemClick(1);
        Activity detail = AppDriver.follow(news);
        assertEquals(NewsDetailActivity.class, detail.getClass());
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(detail).contains("Polres Bangka"), 10000));
        assertTrue(AppDriver.screen(detail), AppDriver.screen(detail).contains("Gelombang Tinggi di Perairan Sungailiat | 2026-12-15 16:40:00 | Polres Bangka | Nelayan diminta"));
        AppDriver.click(detail, R.id.imageNews);
        Activity zoom = AppDriver.follow(detail);
        assertEquals(ImageZoomActivity.class, zoom.getClass());
        assertTrue(zoom.getIntent().getStringExtra("url").endsWith("/img/info_dini.png"));
        assertTrue(menu(detail, R.id.menu_share));
        assertTrue(shared(detail).contains("Nelayan diminta menunda melaut sampai cuaca membaik."));
    }

    @Test
    public void earlyWarningsOfOneCity() throws Exception {
        NewsActivity news = AppDriver.launch(NewsActivity.class, new Intent().putExtra("mode", "Informasi Dini"));
        rows(news, 6);
        assertTrue(menu(news, 1));
        Activity kota = AppDriver.follow(news);
        assertEquals(PilihKotaActivity.class, kota.getClass());
        ListView daftarKota = (ListView) kota.findViewById(R.id.listViewKota);
        assertTrue(AppDriver.waitFor(() -> daftarKota.getAdapter().getCount() > 0, 10000));
        assertTrue(AppDriver.screen(kota), AppDriver.screen(kota).contains("Cari kota | Kota Palembang | Kota Pangkalpinang | Kabupaten Bangka"));
        shadowOf(daftarKota).performItemClick(1);

        Activity diKota = AppDriver.follow(kota);
        assertEquals(NewsActivity.class, diKota.getClass());
        ListView list = rows(diKota, 2);
        String screen = AppDriver.screen(diKota);
        assertTrue(screen, screen.startsWith("Info Dini Kota Kota Pangkalpinang | Muat ulang | Waspada Pencurian") && screen.contains("Patroli Malam"));
        shadowOf(list).performItemClick(1);
        Activity detail = AppDriver.follow(diKota);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(detail).contains("Patroli Malam Menjelang Akhir Tahun"), 10000));
        assertTrue(AppDriver.screen(detail).contains("Polda Kepulauan Bangka Belitung"));
    }

    @Test
    public void newsPagesOpenAnArticleAndRefreshDoesNotRepeatRows() throws Exception {
        NewsActivity news = AppDriver.launch(NewsActivity.class, new Intent().putExtra("mode", "Berita"));
        rows(news, 5);
        assertTrue(AppDriver.screen(news).contains("Kamtibmas | Rabu, 16 Desember 2026 | Polisi Sambangi Sekolah"));
        assertTrue(menu(news, R.id.menu_refresh));
        ListView list = rows(news, 5);

        shadowOf(list).performItemClick(1);
        Activity article = AppDriver.follow(news);
        assertEquals(NewsDetailWebviewActivity.class, article.getClass());
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(article).contains("Layanan SKCK Buka pada Hari Sabtu"), 10000));
        assertTrue(AppDriver.screen(article), AppDriver.screen(article).contains("layanan SKCK dibuka pada Sabtu"));
        assertTrue(menu(article, R.id.menu_share));
        assertTrue(shared(article).endsWith("/berita/2"));
    }

    @Test
    public void noServerOffersRetry() throws Exception {
        int port = URI.create(UserHttp.server_url).getPort();
        StubServer.stop();
        NewsActivity news = AppDriver.launch(NewsActivity.class, new Intent().putExtra("mode", "Informasi Dini"));
        try {
            String title = news.getString(R.string.dialog_error_gagalterhubungserver_title);
            assertTrue(AppDriver.waitFor(() -> AppDriver.texts(news).contains(title), 10000));
        } finally {
            StubServer.start(port);
        }
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        rows(news, 6);
    }
}
