/*
 * Opens the weather and quake screens against StubServer's feeds. It checks what they list, how
 * the day tabs and the area list change the forecast shown, and when the quake map gets its
 * markers and camera moves. It also checks that feeds that do not read as expected, or an
 * unreachable server, bring up the connection-error dialog. phone sets the coordinates the screens
 * start from before each test.
 */
package com.lanridor.masyarakat.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.AppTest;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.CuacaGempa.InformasiCuacaActivity;
import com.lanridor.masyarakat.activity.CuacaGempa.InformasiGempaActivity;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;

import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Weather of the nearest city and the latest earthquakes, as the main screen's dialog opens them. */
public class CuacaGempaTest extends AppTest {

    @Before
    public void phone() {
        AppDriver.preparePhone("push-i12-cuaca");
        UserData.latitude = -2.13;
        UserData.longitude = 106.11;
    }

    static boolean weatherShown(Activity activity, String lokasi) {
        // True only when the location name is among the screen's texts and listCuaca holds exactly
        // 7 entries.
        return AppDriver.texts(activity).contains(lokasi) && ((ListView) activity.findViewById(R.id.listCuaca)).getAdapter().getCount() == 7;
    }

    @Test
    public void weatherOfTheNearestCityForThreeDays() throws Exception {
        InformasiCuacaActivity cuaca = AppDriver.launch(InformasiCuacaActivity.class, null);
        assertTrue(AppDriver.screen(cuaca), AppDriver.waitFor(() -> weatherShown(cuaca, "Pangkalpinang"), 15000));
        String[] sekarang = {"Cerah", "Cerah Berawan", "Cerah Berawan", "Berawan"};
        // The hour divided by 6 picks one of four conditions. At 13:00, 13/6 is 2, which gives
        // "Cerah Berawan", and any hour from 18 to 23 gives 3, "Berawan".
        String hariIni = sekarang[Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 6];
        // The whole screen dump must start with the today tab's four six-hour slots and
        // temperatures, followed by the first list entry.
        assertTrue(AppDriver.screen(cuaca), AppDriver.screen(cuaca).startsWith("Informasi Cuaca | Hari Ini | Besok | Lusa | Pangkalpinang | " + hariIni
                + " | 00:00 | 24°C | 06:00 | 26°C | 12:00 | 31°C | 18:00 | 29°C | Pangkalpinang | Cerah"));
        AppDriver.click(cuaca, R.id.layoutCuacaBesok);
        // After a day tab is tapped, text 5 is that day's condition.
        assertEquals("Berawan Tebal", AppDriver.texts(cuaca).get(5));
        AppDriver.click(cuaca, R.id.layoutCuacaLusa);
        assertEquals("Hujan Lokal", AppDriver.texts(cuaca).get(5));

        ListView areas = (ListView) cuaca.findViewById(R.id.listCuaca);
        shadowOf(areas).performItemClick(2);
        // Tapping list item 2 puts Muntok in the location slot, text 4.
        assertEquals("Muntok", AppDriver.texts(cuaca).get(4));
    }

    @Test
    public void quakesListedAndMarkedOnceTheMapIsReady() throws Exception {
        InformasiGempaActivity gempa = AppDriver.launch(InformasiGempaActivity.class, null);
        ListView list = (ListView) gempa.findViewById(R.id.listGempa);
        // The feed lists 5 quakes.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 5, 10000));
        assertTrue(AppDriver.screen(gempa), AppDriver.screen(gempa).contains("BANGKABARAT-BABEL | 1.62 LS 105.41 BT | 4.2 | 21:14 16-Des-26"));
        // a tap before the map is ready moves no camera
        shadowOf(list).performItemClick(3);

        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        // AppDriver.map records each map method called by name, so markers and camera moves can be
        // counted.
        gempa.onMapReady(AppDriver.map((method, args) -> calls.add(method)));
        AppDriver.idle();
        // The ready map gets one marker per quake and a single camera move. The tap before
        // readiness added none.
        assertEquals(calls.toString(), 5, Collections.frequency(calls, "addMarker"));
        assertEquals(1, Collections.frequency(calls, "moveCamera"));
        shadowOf(list).performItemClick(3);
        // Once the map is ready, a tap on a row moves the camera once more.
        assertEquals(2, Collections.frequency(calls, "moveCamera"));
    }

    @Test
    public void feedsThatDoNotReadAsExpectedOfferRetry() throws Exception {
        String gagal = AppDriver.context().getString(R.string.dialog_error_gagalterhubungserver_title);
        String dki = new String(Files.readAllBytes(Paths.get("stubs/server/data/cuaca/DKIJakarta.xml")), StandardCharsets.UTF_8);
        // The start of the Jakarta Selatan area. The removal below runs only on the text from here
        // onward, so areas before it keep their h="66" range.
        int selatan = dki.indexOf("<area id=\"501191\"");
        // Jakarta Selatan's hourly series end one time range early
        String feed = dki.substring(0, selatan) + dki.substring(selatan).replaceAll("<timerange type=\"hourly\" h=\"66\".*\n", "");
        for (String kota : new String[]{"Jakarta Selatan", "Jakarta Pusat"}) {
            // The nearest-city reply names the city and points the feed URL at the same
            // DKIJakarta.xml path that withReplies answers.
            String terdekat = "{\"success\":true,\"content\":[{\"id_ID\":\"" + kota + "\",\"domain\":\"" + UserHttp.server_url + "/cuaca/DKIJakarta.xml\"}]}";
            AppDriver.withReplies(Map.of("/index.php/api/jarak_terdekat_cuaca", terdekat, "/cuaca/", feed), () -> {
                InformasiCuacaActivity cuaca = AppDriver.launch(InformasiCuacaActivity.class, null);
                if (kota.equals("Jakarta Pusat")) {
                    // the nearest city's forecast shows, and the short one is tapped in the list
                    ListView areas = (ListView) cuaca.findViewById(R.id.listCuaca);
                    // The list holds the feed's 2 areas. Item 1 is the shortened one, and tapping
                    // it should fail to read.
                    assertTrue(AppDriver.screen(cuaca), AppDriver.waitFor(() -> areas.getAdapter().getCount() == 2, 10000));
                    shadowOf(areas).performItemClick(1);
                }
                assertTrue(AppDriver.screen(cuaca), AppDriver.waitFor(() -> AppDriver.texts(cuaca).contains(gagal), 10000));
                // Both cities end in the error dialog, and its negative button dismisses it before
                // the next loop.
                AppDriver.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
            });
        }

        // a page that is not the feed, and a feed whose coordinate has a decimal comma (read once the map is ready)
        String gempaterkini = new String(Files.readAllBytes(Paths.get("stubs/server/data/gempaterkini.xml")), StandardCharsets.UTF_8);
        // A page that is not XML, and the real feed with one decimal point changed to a comma.
        for (String reply : new String[]{"<html>Login Wi-Fi</html>", gempaterkini.replace("1.62 LS", "1,62 LS")}) {
            AppDriver.withReplies(Map.of("/gempaterkini.xml", reply), () -> {
                InformasiGempaActivity gempa = AppDriver.launch(InformasiGempaActivity.class, null);
                // Only the XML reply lists its 5 quakes. Its comma is read when the map becomes
                // ready, and only then does the error dialog show.
                if (reply.startsWith("<?xml")) {
                    assertTrue(AppDriver.waitFor(() -> ((ListView) gempa.findViewById(R.id.listGempa)).getAdapter().getCount() == 5, 10000));
                    gempa.onMapReady(AppDriver.map((method, args) -> { }));
                }
                assertTrue(AppDriver.screen(gempa), AppDriver.waitFor(() -> AppDriver.texts(gempa).contains(gagal), 10000));
                AppDriver.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
            });
        }
    }

    @Test
    public void noServerOffersRetry() throws Exception {
        // With the server down, the error dialog opens at once. Its positive button retries
        // against the server that is back, and the screen loads.
        InformasiCuacaActivity cuaca = AppDriver.launchWithoutServer(InformasiCuacaActivity.class, null);
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.screen(cuaca), AppDriver.waitFor(() -> weatherShown(cuaca, "Pangkalpinang"), 15000));
        InformasiGempaActivity gempa = AppDriver.launchWithoutServer(InformasiGempaActivity.class, null);
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        ListView list = (ListView) gempa.findViewById(R.id.listGempa);
        assertTrue(AppDriver.screen(gempa), AppDriver.waitFor(() -> list.getAdapter().getCount() == 5, 10000));
    }
}
