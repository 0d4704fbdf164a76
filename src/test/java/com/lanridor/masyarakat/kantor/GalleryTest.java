/*
 * Drives an office's photo gallery under Robolectric, from the office screen down to a single
 * photo. The office screen is launched with the same extras a list row passes. Its gallery button
 * leads to an album list, a row of that list leads to a photo grid, and a tap on a grid cell opens
 * a slideshow dialog fragment. Each test starts from the phone that the @Before method prepares,
 * and the titles, captions and counts it expects come from the server's data. The second test
 * covers an office with no albums, and a grid launched with no server that offers a retry.
 */
package com.lanridor.masyarakat.kantor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.AppTest;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.Kantor.KantorDetailActivity;

import org.junit.Before;
import org.junit.Test;

/** An office's photo albums, and an album's photos with the slideshow (one photo large: info/NewsTest). */
public class GalleryTest extends AppTest {

    @Before
    public void phone() {
        // Runs before each test, so every test starts from the same prepared phone; the string is
        // handed to AppDriver as it stands.
        AppDriver.preparePhone("push-i11-galeri");
    }

    /** KantorDetailActivity as a row of the police office list opens it. */
    static Activity kantor(String id, String nama) {
        // Only the office id (as kantor_polisi_id) and its name (as nama) vary between callers;
        // every other extra is fixed, with gps_enabled false, so the screens differ only by
        // office.
        return AppDriver.launch(KantorDetailActivity.class, new Intent().putExtra("nama", nama).putExtra("alamat", "Pangkalpinang")
                .putExtra("notelp", "0717").putExtra("lat", "-2.13").putExtra("long", "106.11").putExtra("mode", "Kantor Polisi")
                .putExtra("gps_enabled", false).putExtra("kantor_polisi_id", id).putExtra("chat", "1"));
    }

    static void ketuk(View v) {
        // Sends a raw down/up pair to the root view instead of calling performClick, so the tap
        // goes through the normal touch dispatch; the point is 5 px in from the view's top-left
        // corner in window coordinates, and the up event comes 50 ms after the down.
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        long t = SystemClock.uptimeMillis();
        View root = v.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0] + 5, xy[1] + 5, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, xy[0] + 5, xy[1] + 5, 0));
        // Lets queued main-thread work run, so the caller can find what the tap opened.
        AppDriver.idle();
    }

    @Test
    public void anOfficesAlbumsOpenTheirPhotosAndTheSlideshow() throws Exception {
        Activity detail = kantor("2", "Polresta Pangkalpinang");
        AppDriver.click(detail, R.id.btnKantorDetailGaleri);
        Activity album = AppDriver.follow(detail);
        ListView lv = (ListView) album.findViewById(R.id.list_notification);
        // Waits up to 10 s for the two albums loaded from the server; the rows show each album's
        // title and a shortened description.
        assertTrue(AppDriver.waitFor(() -> lv.getCount() == 2, 10000));
        assertEquals("[Bakti Sosial Ramadan, Pembagian semba...]", AppDriver.row(lv, 0).toString());
        assertEquals("[Pengamanan Pemilu, Personel mengam...]", AppDriver.row(lv, 1).toString());

        AppDriver.tapRow(lv, 1);
        AppCompatActivity grid = (AppCompatActivity) AppDriver.follow(album);
        RecyclerView rv = (RecyclerView) grid.findViewById(R.id.recycler_view);
        assertTrue(AppDriver.waitFor(() -> rv.getChildCount() == 2, 10000));
        // Tapping the second cell opens the slideshow on photo 2 of 2, as the next assertion's
        // counter text shows.
        ketuk(rv.getChildAt(1));
        DialogFragment slideshow = (DialogFragment) grid.getSupportFragmentManager().findFragmentByTag("slideshow");
        assertEquals("[2 dari 2, Patroli ke TPS, 2026-02-14 09:00:00]", AppDriver.texts(slideshow.getView()).toString());
        ViewPager pager = (ViewPager) slideshow.getView().findViewById(R.id.viewPagerSlideshow);
        // Moving the pager back to item 0 changes the counter, caption and timestamp to the first
        // photo's.
        pager.setCurrentItem(0);
        AppDriver.idle();
        assertEquals("[1 dari 2, Apel pengamanan, 2026-02-14 06:30:00]", AppDriver.texts(slideshow.getView()).toString());
        // Both of the pager's first two child views must end up showing a loaded picture, not just
        // the current page.
        assertTrue(AppDriver.waitFor(() -> AppDriver.showsPicture((ImageView) pager.getChildAt(0)) && AppDriver.showsPicture((ImageView) pager.getChildAt(1)), 10000));
    }

    @Test
    public void anOfficeWithoutAlbumsSaysSoAndWithNoServerThePhotosOfferARetry() throws Exception {
        Activity detail = kantor("1", "Polda Kepulauan Bangka Belitung");
        AppDriver.click(detail, R.id.btnKantorDetailGaleri);
        Activity album = AppDriver.follow(detail);
        // An office with no albums shows the empty-data text and hides the list.
        assertTrue(AppDriver.waitFor(() -> album.findViewById(R.id.textNotifNoData).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, album.findViewById(R.id.list_notification).getVisibility());

        Activity grid = AppDriver.launchWithoutServer(com.lanridor.masyarakat.activity.Gallery.GalleryGridActivity.class,
                new Intent().putExtra("kantor_galery_album_id", "3"));
        // The first load fails and a dialog offers a retry; its positive button loads again, and
        // one adapter item shows the retry reached the server.
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        RecyclerView rv = (RecyclerView) grid.findViewById(R.id.recycler_view);
        assertTrue(AppDriver.waitFor(() -> rv.getAdapter().getItemCount() == 1, 10000));
    }
}
