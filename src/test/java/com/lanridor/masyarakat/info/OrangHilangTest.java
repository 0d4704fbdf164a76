/*
 * Covers the wanted and missing persons screens: a list whose rows depend on the "mode" extra, a
 * detail screen with its picture, sharing and phone call, and the failure paths. Setup only
 * prepares the phone under this class's push identifier; no position is set. The list tests wait
 * for rows, read the screen, click a row and follow the started activity, with the same refresh
 * checks as the news list. The trouble test goes through a reply that is not JSON, no server at
 * all, and a detail screen whose retry is declined.
 */
package com.lanridor.masyarakat.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.AppTest;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.ImageZoomActivity;
import com.lanridor.masyarakat.activity.OrangHilang.OrangHilangActivity;
import com.lanridor.masyarakat.activity.OrangHilang.OrangHilangDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

/** Wanted and missing persons: the list by the main screen's mode, one person, sharing. */
public class OrangHilangTest extends AppTest {

    @Before
    public void phone() {
        AppDriver.preparePhone("push-i12-orang");
    }

    @Test
    public void wantedAndMissingPersonsListOpenAndShare() throws Exception {
        OrangHilangActivity dpo = AppDriver.launch(OrangHilangActivity.class, new Intent().putExtra("mode", "Kriminal"));
        // a refresh while the first page is on its way: the page comes once
        assertTrue(AppDriver.menu(dpo, R.id.menu_refresh));
        // Two rows, not four, confirm that the refresh sent during the first load did not append a
        // second page.
        ListView list = AppDriver.rows(dpo, R.id.listOrangHilang, 2);
        // The list shows names as the server sends them, in lower case; the detail screen shows
        // the same name with each word capitalised.
        assertTrue(AppDriver.screen(dpo), AppDriver.screen(dpo).startsWith("Kriminal | Muat ulang | budi santoso alias bule | 34 | Kelurahan Gerunggang, Pangkalpinang | rudi hartono"));

        // The first row is opened here, unlike the second row in the news tests.
        shadowOf(list).performItemClick(0);
        Activity detail = AppDriver.follow(dpo);
        assertEquals(OrangHilangDetailActivity.class, detail.getClass());
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(detail).contains("Budi Santoso Alias Bule"), 10000));
        // The screen text gives each label followed by its value, so this checks both the field
        // order and that every field is filled.
        assertTrue(AppDriver.screen(detail), AppDriver.screen(detail).contains("Usia | 34 | Alamat | Kelurahan Gerunggang, Pangkalpinang | Jenis kelamin | Laki-laki"
                + " | Tinggi badan | 170 cm | Ciri-ciri | Tato naga di lengan kiri | Keterangan | Buron kasus pencurian dengan kekerasan"));
        AppDriver.click(detail, R.id.imageOrangHilang);
        Activity zoom = AppDriver.follow(detail);
        assertEquals(ImageZoomActivity.class, zoom.getClass());
        // The zoom screen gets the picture's address in the "url" extra; only the path ending is
        // compared.
        assertTrue(zoom.getIntent().getStringExtra("url").endsWith("/img/dpo.png"));
        shadowOf(detail).clickMenuItem(R.id.menu_share);
        // The shared text ends with the person's age.
        assertTrue(AppDriver.shared(detail).endsWith("34"));
        // a call without the phone permission asks for it; once it is given, the call goes out
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        AppDriver.click(detail, R.id.fabTelepon);
        // The first tap places no call; it only records a permission request that includes
        // CALL_PHONE.
        assertTrue(Arrays.asList(shadowOf(detail).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CALL_PHONE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AppDriver.click(detail, R.id.fabTelepon);
        // After the grant, the next started activity carries a tel: URI built from the contact
        // number in the record.
        assertEquals("tel:0717-4000120", shadowOf(detail).getNextStartedActivity().getData().toString());

        // The second list, in "Orang Hilang" mode, must hold none of the wanted persons from the
        // first list, which the missing "budi" confirms below.
        OrangHilangActivity hilang = AppDriver.launch(OrangHilangActivity.class, new Intent().putExtra("mode", "Orang Hilang"));
        ListView daftar = AppDriver.rows(hilang, R.id.listOrangHilang, 2);
        // a refresh: the list is told at once that its rows are gone, before anything redraws it
        AppDriver.menu(hilang).performIdentifierAction(R.id.menu_refresh, 0);
        // The count is read without any wait, so the adapter is emptied by the refresh handler
        // itself.
        assertEquals(0, daftar.getCount());
        AppDriver.rows(hilang, R.id.listOrangHilang, 2);
        String screen = AppDriver.screen(hilang);
        assertTrue(screen, screen.contains("siti aminah") && screen.contains("andi pratama") && !screen.contains("budi"));
    }

    @Test
    public void aPersonWithoutTraitsIsNamed() throws Exception {
        // Only this path is answered, with a record that has no traits, height or sex and a
        // lower-case name with two spaces between its words.
        AppDriver.withReplies(Map.of("/index.php/api/orang_hilang_detail", "{\"success\":true,\"message\":\"\",\"content\":[{\"id\":\"5\",\"type\":\"Orang Hilang\","
                + "\"nama\":\"dewi  lestari\",\"umur\":\"19\",\"alamat\":\"Mentok, Bangka Barat\",\"kontak\":\"0716-4000200\"}]}"), () -> {
            OrangHilangDetailActivity detail = AppDriver.launch(OrangHilangDetailActivity.class, new Intent().putExtra("id", "5").putExtra("mode", "Orang Hilang"));
            // The header must still show the name, capitalised and with a single space, even
            // though the other fields are missing.
            assertTrue(AppDriver.screen(detail), AppDriver.waitFor(() -> AppDriver.texts(detail).contains("Dewi Lestari"), 10000));
        });
    }

    @Test
    public void serverTroubleShowsAMessageOrOffersRetry() throws Exception {
        // A page that is not the server's reply (a Wi-Fi login page, say) on the server's address.
        AppDriver.withReplies(Map.of("/", "<html>Login Wi-Fi</html>"), () -> {
            OrangHilangActivity dpo = AppDriver.launch(OrangHilangActivity.class, new Intent().putExtra("mode", "Kriminal"));
            // A body that does not parse as the expected reply is treated as a failed connection
            // and produces the same message.
            assertTrue(AppDriver.waitFor(() -> AppDriver.texts(dpo).contains("Gagal terhubung ke server, silahkan coba lagi"), 10000));
        });

        OrangHilangActivity hilang = AppDriver.launchWithoutServer(OrangHilangActivity.class, new Intent().putExtra("mode", "Orang Hilang"));
        // The positive button retries, and the two rows show that the retry loaded the list.
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        AppDriver.rows(hilang, R.id.listOrangHilang, 2);
        // the user leaves while a refresh is on its way, and it fails: no dialog over the closed screen
        AppDriver.withoutServer(() -> {
            AppDriver.menu(hilang).performIdentifierAction(R.id.menu_refresh, 0);
            shadowOf(hilang).clickMenuItem(android.R.id.home);
            // The progress layout returning to GONE means the failed refresh has finished, so the
            // check for a dialog does not race it.
            assertTrue(AppDriver.waitFor(() -> hilang.findViewById(R.id.layoutProgressOrangHilang).getVisibility() == View.GONE, 10000));
            assertFalse(AppDriver.screen(hilang), AppDriver.texts(hilang).contains(hilang.getString(R.string.dialog_error_gagalterhubungserver_title)));
        });

        OrangHilangDetailActivity detail = AppDriver.launchWithoutServer(OrangHilangDetailActivity.class,
                new Intent().putExtra("id", "3").putExtra("mode", "Orang Hilang"));
        // On the detail screen the negative button of the error dialog closes the screen instead
        // of retrying.
        AppDriver.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(detail.isFinishing());
    }
}
