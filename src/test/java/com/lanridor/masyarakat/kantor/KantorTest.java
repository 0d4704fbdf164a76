/*
 * Covers the offices-near-me screens: each main-screen tile opens a KantorListActivity for one
 * kind of office, nearest first. The list grows as it is scrolled to its end, and a ready map gets
 * one marker per row. PilihKotaActivity filters the cities and opens one city's police list, and a
 * row opens KantorDetailActivity with its call, directions, gallery and chat actions. The @Before
 * method fixes UserData's position, so the order of the rows and the distance text are the same on
 * every run. buka opens a list through the UI and baris renders one row as text; the last test
 * covers the retry after a failed first load.
 */
package com.lanridor.masyarakat.kantor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.model.MarkerOptions;
import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.AppTest;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.Warga;
import com.lanridor.masyarakat.activity.PilihKotaActivity;
import com.lanridor.masyarakat.activity.Kantor.KantorDetailActivity;
import com.lanridor.masyarakat.activity.Kantor.KantorListActivity;
import com.lanridor.masyarakat.main.MainScreenTest;
import com.lanridor.masyarakat.utils.UserData;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Offices near me: the main screen's tiles, the list, its map markers, "Pilih Kota" and one office's screen. */
public class KantorTest extends AppTest {

    @Before
    public void phone() {
        // UserData keeps the current position in static fields; setting them here, to the same
        // coordinates as the lat/lon extras the tests pass, keeps nearest-first order and the 0.3
        // km distance stable.
        AppDriver.preparePhone("push-i11-kantor");
        UserData.latitude = -2.13;
        UserData.longitude = 106.11;
    }

    /** Taps "Kantor Terdekat" and one button of its dialog (or another tile), and waits for the list it opens. */
    static KantorListActivity buka(Activity main, int tile, int tombol) throws Exception {
        // Clicks the tile, then, when tombol is not 0, one button of the dialog the tile shows; 0
        // is for a tile that opens its list directly. Returns only once the started list holds at
        // least one row, waiting up to 10 s.
        AppDriver.click(main, tile);
        if (tombol != 0) {
            AppDriver.dialog().findViewById(tombol).performClick();
        }
        KantorListActivity list = (KantorListActivity) AppDriver.follow(main);
        ListView lv = (ListView) list.findViewById(R.id.listViewKantor);
        assertTrue(AppDriver.waitFor(() -> lv.getCount() > 0, 10000));
        return list;
    }

    static String baris(Activity list, int i) {
        // Row i of the office list, rendered as the list of its texts.
        return AppDriver.row((ListView) list.findViewById(R.id.listViewKantor), i).toString();
    }

    @Test
    public void tilesListOfficesOfEachKindNearestFirstAndTheReadyMapGetsTheirMarkers() throws Exception {
        Activity main = MainScreenTest.tanpaBrosur();
        KantorListActivity polisi = buka(main, R.id.button_kantor_terdekat, R.id.button_dialog_kantorpolisi);
        assertTrue(AppDriver.screen(polisi), AppDriver.texts(polisi).contains("Kantor Polisi"));
        ListView lv = (ListView) polisi.findViewById(R.id.listViewKantor);
        // Scrolls to the last row before waiting for 11 rows, so the whole list is present before
        // rows and markers are checked.
        lv.setSelection(lv.getCount() - 1);
        assertTrue(AppDriver.waitFor(() -> lv.getCount() == 11, 10000));
        assertEquals("[Polresta Pangkalpinang, Jl. Ahmad Yani No. 2, Pangkalpinang]", baris(polisi, 0));
        assertEquals("[Polda Kepulauan Bangka Belitung, Jl. Jenderal Sudirman No. 1, Pangkalpinang]", baris(polisi, 1));

        List<String> markers = new ArrayList<>();
        // AppDriver.map is given a callback for each map method called; only addMarker calls are
        // kept, by their MarkerOptions title, in call order.
        polisi.onMapReady(AppDriver.map((method, args) -> {
            if (method.equals("addMarker")) {
                markers.add(((MarkerOptions) args[0]).getTitle());
            }
        }));
        AppDriver.idle();
        // Eleven markers, one per row, with the nearest office's marker added first.
        assertEquals(11, markers.size());
        assertEquals("Polresta Pangkalpinang", markers.get(0));

        // Each other dialog button opens a list of its own kind; only the nearest entry is
        // checked.
        assertTrue(baris(buka(main, R.id.button_kantor_terdekat, R.id.button_dialog_kantorpemerintahan), 0).contains("Kantor Walikota Pangkalpinang"));
        assertTrue(baris(buka(main, R.id.button_kantor_terdekat, R.id.button_dialog_layananpublik), 0).contains("Kantor Imigrasi Pangkalpinang"));
        assertTrue(baris(buka(main, R.id.button_kantor_terdekat, R.id.button_dialog_rumahsakit), 0).contains("RSUD Depati Hamzah"));
        // The tourism tile opens its list without a dialog, hence tombol 0.
        KantorListActivity wisata = buka(main, R.id.button_tempatwisata, 0);
        assertEquals(2, ((ListView) wisata.findViewById(R.id.listViewKantor)).getCount());
        assertTrue(baris(wisata, 0).contains("Pantai Pasir Padi"));
    }

    @Test
    public void pilihKotaFiltersTheCitiesAndListsTheChosenCitysPoliceOffices() throws Exception {
        KantorListActivity polisi = AppDriver.launch(KantorListActivity.class,
                new Intent().putExtra("mode", "Kantor Polisi").putExtra("lat", "-2.13").putExtra("lon", "106.11"));
        // Menu item id 1 on the list opens the city picker.
        shadowOf(polisi).clickMenuItem(1);
        PilihKotaActivity kota = (PilihKotaActivity) AppDriver.follow(polisi);
        ListView lv = (ListView) kota.findViewById(R.id.listViewKota);
        assertTrue(AppDriver.waitFor(() -> lv.getCount() == 9, 10000));

        // The filter matches part of a name, ignoring case: "belitung" leaves 2 of the 9 cities,
        // "Papua" none, an empty filter all 9 again, and "TIMUR" just 1.
        AppDriver.type(kota, R.id.editTextFilter, "belitung");
        assertTrue(AppDriver.waitFor(() -> lv.getCount() == 2, 3000));
        AppDriver.type(kota, R.id.editTextFilter, "Papua");
        assertTrue(AppDriver.waitFor(() -> lv.getCount() == 0, 3000));
        AppDriver.type(kota, R.id.editTextFilter, "");
        assertTrue(AppDriver.waitFor(() -> lv.getCount() == 9, 3000));
        AppDriver.type(kota, R.id.editTextFilter, "TIMUR");
        assertTrue(AppDriver.waitFor(() -> lv.getCount() == 1, 3000));

        AppDriver.tapRow(lv, 0);
        Activity diKota = AppDriver.follow(kota);
        ListView kantor = (ListView) diKota.findViewById(R.id.listViewKantor);
        assertTrue(AppDriver.waitFor(() -> kantor.getCount() > 0, 10000));
        // The chosen city's list title joins the mode with the city's name.
        assertTrue(AppDriver.screen(diKota), AppDriver.texts(diKota).contains("Kantor Polisi di Kabupaten Belitung Timur"));
        assertEquals(1, kantor.getCount());
        assertTrue(baris(diKota, 0).contains("Polres Belitung Timur"));
    }

    @Test
    public void aRowOpensTheOfficeWithItsPhotoCallDirectionsAndAlbums() throws Exception {
        KantorListActivity polisi = AppDriver.launch(KantorListActivity.class,
                new Intent().putExtra("mode", "Kantor Polisi").putExtra("lat", "-2.13").putExtra("lon", "106.11"));
        ListView lv = (ListView) polisi.findViewById(R.id.listViewKantor);
        assertTrue(AppDriver.waitFor(() -> lv.getCount() > 0, 10000));
        LocationManager lokasi = (LocationManager) AppDriver.context().getSystemService(LocationManager.class);

        // With GPS off, a row tap shows the GPS dialog instead of the office; its negative button
        // opens the office anyway, without a distance line.
        shadowOf(lokasi).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AppDriver.tapRow(lv, 0);
        assertTrue(AppDriver.screen(polisi), AppDriver.texts(polisi).contains(polisi.getString(R.string.dialog_gps_title)));
        AppDriver.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        Activity tanpaGps = AppDriver.follow(polisi);
        assertFalse(AppDriver.screen(tanpaGps), AppDriver.screen(tanpaGps).contains("Jarak"));

        // With GPS on, the detail screen adds the distance from the UserData position set in
        // phone(), here 0.3 km.
        shadowOf(lokasi).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AppDriver.tapRow(lv, 0);
        KantorDetailActivity detail = (KantorDetailActivity) AppDriver.follow(polisi);
        assertEquals("Polresta Pangkalpinang | Jl. Ahmad Yani No. 2, Pangkalpinang | 0717-4000120 | Jarak: 0.3 km | Telepon | Galeri Foto",
                AppDriver.screen(detail));
        ImageView foto = (ImageView) detail.findViewById(R.id.imgKantorDetailFoto);
        assertTrue(AppDriver.waitFor(() -> AppDriver.showsPicture(foto), 10000));

        // The call button starts ACTION_DIAL with a tel: URI of the office's number, which opens
        // the dialer rather than placing the call.
        AppDriver.click(detail, R.id.btnCall);
        Intent telepon = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:0717-4000120", telepon.getAction() + " " + telepon.getData());
        // Directions open a maps URL whose destination is the office's own coordinates, written
        // with four decimals.
        shadowOf(detail).clickMenuItem(R.id.menu_direction);
        assertEquals("http://maps.google.com/maps?daddr=-2.1330,106.1098", shadowOf(detail).getNextStartedActivity().getDataString());
        AppDriver.click(detail, R.id.btnKantorDetailGaleri);
        // The gallery button passes the office's id on to the album screen.
        assertEquals("2", shadowOf(detail).getNextStartedActivity().getStringExtra("kantor_polisi_id"));

        // With a registered citizen on the phone, chat depends on the office: row 2's screen has
        // no chat, while row 0's chat button passes the office's name and id.
        new Warga("1100000000000004", "Warga Kantor", "Jl. Balai 4", "081100000004", "351100000000004").daftar().diHp();
        AppDriver.tapRow(lv, 2);
        assertFalse(AppDriver.screen(AppDriver.follow(polisi)).contains("Chat"));
        AppDriver.tapRow(lv, 0);
        Activity denganChat = AppDriver.follow(polisi);
        AppDriver.click(denganChat, R.id.btnKantorDetailChat);
        Intent chat = shadowOf(denganChat).getNextStartedActivity();
        assertEquals("Polresta Pangkalpinang 2", chat.getStringExtra("kantor_polisi_nama") + " " + chat.getStringExtra("kantor_polisi_id"));
    }

    @Test
    public void withNoServerTheListOffersARetryThatLoadsIt() throws Exception {
        KantorListActivity rs = AppDriver.launchWithoutServer(KantorListActivity.class,
                new Intent().putExtra("mode", "Rumah Sakit").putExtra("lat", "-2.13").putExtra("lon", "106.11"));
        // Without a server the first load fails and a dialog offers a retry; its positive button
        // loads the two hospitals.
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        ListView lv = (ListView) rs.findViewById(R.id.listViewKantor);
        assertTrue(AppDriver.waitFor(() -> lv.getCount() == 2, 10000));
    }
}
