/*
 * Opens every activity that the app's manifest declares, each with the extras its callers pass,
 * and collects the screens that throw while opening. The phone is prepared first and UserData is
 * given a location fix, so screens that read a fix have one. A stored office list is saved so
 * screens that read it do not start empty. Every failure is gathered and reported in a single
 * assertion, so one broken screen does not hide the others.
 */
package com.lanridor.masyarakat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserPref;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Every screen of the manifest opens with what its callers pass (the start from the launcher: registration/StartRoutingTest). */
public class StartTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void everyScreenOpensWithItsCallersExtras() throws Exception {
        AppDriver.preparePhone("push-screens");
        // Coordinates and accuracy are set as the location service would leave them, so screens
        // that read UserData on open find a fix and not null.
        UserData.latitude = -2.13;
        UserData.longitude = 106.11;
        UserData.accuracy = 10.0;
        // The stored office list holds a successful response with an empty office array, so
        // screens that parse it find valid JSON.
        UserPref.setHelpJSONDaftarKantor(AppDriver.context(), "{\"response\":true,\"luarKota\":true,\"daftarKantor\":[]}");
        // Keys are class names with the "com.lanridor.masyarakat." prefix removed, matching the
        // replace at the launch loop; a screen missing from the map is launched with a null
        // intent.
        Map<String, Intent> extras = new HashMap<>();
        // Some screens read lat/lon as doubles, as here, while others read them as strings
        // (ChatActivity, KantorListActivity), so each entry uses the type its own callers send.
        extras.put("activity.Help.LockActivityNew", new Intent().putExtra("lat", -2.13).putExtra("lon", 106.11));
        extras.put("activity.Help.LockActivity", new Intent().putExtra("lat", -2.13).putExtra("lon", 106.11));
        extras.put("backup.LockMapActivity", new Intent().putExtra("lat", -2.13).putExtra("lon", 106.11));
        extras.put("activity.Registration.VerificationFailedActivity", new Intent().putExtra("errormessage", "no ktp sudah digunakan"));
        extras.put("activity.ApkUpdateActivity", new Intent().putExtra("url", "http://127.0.0.1/app.apk"));
        extras.put("activity.BrosurDetailActivity", new Intent().putExtra("mode", "Brosur").putExtra("id", "1").putExtra("url_berita", "http://127.0.0.1/"));
        extras.put("activity.ChatActivity", new Intent().putExtra("lat", "-2.13").putExtra("lon", "106.11"));
        extras.put("activity.ImageZoomActivity", new Intent().putExtra("url", "http://127.0.0.1/none.png"));
        extras.put("activity.MyWebviewActivity", new Intent().putExtra("title", "SIM").putExtra("url", "about:blank"));
        extras.put("activity.PilihKotaActivity", new Intent().putExtra("mode", "Info Dini"));
        extras.put("activity.PilihPolresActivity", new Intent().putExtra("mode", "pengaduan").putExtra("contentPengaduan", "Jalan rusak"));
        extras.put("activity.Gallery.GalleryAlbumListActivity", new Intent().putExtra("kantor_polisi_id", "1"));
        extras.put("activity.Gallery.GalleryGridActivity", new Intent().putExtra("kantor_galery_album_id", "1"));
        extras.put("activity.Kantor.KantorListActivity", new Intent().putExtra("mode", "Kantor Polisi").putExtra("lat", "-2.13").putExtra("lon", "106.11"));
        // KantorDetailActivity takes the longitude under "long", not "lon" as the other screens
        // do.
        extras.put("activity.Kantor.KantorDetailActivity", new Intent().putExtra("nama", "Polres").putExtra("alamat", "Jl. A").putExtra("notelp", "0717")
                .putExtra("lat", "-2.13").putExtra("long", "106.11").putExtra("mode", "Kantor Polisi").putExtra("kantor_polisi_id", "1").putExtra("chat", "1"));
        extras.put("activity.Kantor.KantorDetailChatActivity", new Intent().putExtra("kantor_polisi_id", "1").putExtra("kantor_polisi_nama", "Polres"));
        extras.put("activity.News.NewsActivity", new Intent().putExtra("mode", "Informasi Dini"));
        extras.put("activity.News.NewsDetailActivity", new Intent().putExtra("mode", "Informasi Dini").putExtra("id", "1"));
        extras.put("activity.News.NewsDetailWebviewActivity", new Intent().putExtra("mode", "Berita").putExtra("id", "1").putExtra("url_berita", "http://127.0.0.1/"));
        extras.put("activity.Notification.NotificationDetailActivity", new Intent().putExtra("mode", "Laporan").putExtra("id", "1").putExtra("code", "ABC123"));
        extras.put("activity.OrangHilang.OrangHilangActivity", new Intent().putExtra("mode", "Orang Hilang"));
        extras.put("activity.OrangHilang.OrangHilangDetailActivity", new Intent().putExtra("mode", "Orang Hilang").putExtra("id", "1"));
        extras.put("activity.Pelayanan.Perpanjangan.PerpanjanganListActivity", new Intent().putExtra("mode", "Perpanjangan SKCK").putExtra("lat", "-2.13").putExtra("lon", "106.11"));
        extras.put("activity.Pelayanan.RiwayatSekolah.PelayananSKCKTambahRiwayatSekolah", new Intent().putExtra("mode", "add"));
        extras.put("activity.Pelayanan.Saudara.PelayananSKCKTambahSaudara", new Intent().putExtra("mode", "add"));
        extras.put("activity.Pengaduan.PengaduanDetailActivity", new Intent().putExtra("id", "1"));
        extras.put("activity.Pengaduan.PengaduanKomentarActivity", new Intent().putExtra("id", "1"));

        // The activity list comes from the package manager, so screens added to the manifest are
        // covered without changing this test.
        ActivityInfo[] activities = AppDriver.context().getPackageManager()
                .getPackageInfo(AppDriver.context().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // More than 40 entries shows the manifest was read in full; an empty or short list would
        // let the loop pass without opening anything.
        assertTrue(activities.length > 40);
        List<String> failures = new ArrayList<>();
        for (ActivityInfo info : activities) {
            Intent intent = extras.get(info.name.replace("com.lanridor.masyarakat.", ""));
            try {
                // The unchecked cast is why the method carries @SuppressWarnings; each manifest
                // entry is taken to be an Activity subclass.
                Activity activity = AppDriver.launch((Class<? extends Activity>) Class.forName(info.name), intent);
                // The condition never holds, so this is a plain 100 ms wait with its result
                // ignored, giving the launched screen that long before its window is checked.
                AppDriver.waitFor(() -> false, 100);
                assertNotNull(activity.getWindow().getDecorView());
            } catch (Throwable e) {
                failures.add(info.name + " does not open: " + e);
            }
        }
        // All failures are joined one per line into the assertion message, so one run lists every
        // screen that did not open.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
