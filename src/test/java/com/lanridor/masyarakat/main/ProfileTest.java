/*
 * Tests the profile screen opened from the main screen's menu. It loads the citizen's data, takes
 * a new KTP photo from the camera or the gallery, and saves a referral code that is then shown
 * read-only. It also reports failure when the server does not know the user or cannot be reached.
 * A saved photo is checked by asking the server for the profile, downloading the foto_ktp URL it
 * returns and comparing the bytes. The gallery is the Galeri provider, registered under
 * MediaStore's authority so that a picked URI resolves to a known file.
 */
package com.lanridor.masyarakat.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.brixzen.request.Param;

import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.AppTest;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.Warga;
import com.lanridor.masyarakat.activity.MainNavigationActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The profile that the main screen's menu opens: load, a new KTP photo and the referral, save. */
public class ProfileTest extends AppTest {
    static final Warga WARGA = new Warga("0812000000000004", "Dewi Lestari", "Jl. Diponegoro 4", "+6281208000004", "358080000000004");

    @BeforeClass
    public static void daftarWarga() throws Exception {
        WARGA.daftar();
    }

    @Test
    public void theProfileSavesANewPhotoAndTheReferral() throws Exception {
        WARGA.diHp();
        MainNavigationActivity main = profil();
        assertTrue(AppDriver.screen(main), AppDriver.texts(main).containsAll(java.util.List.of(WARGA.ktp, WARGA.nama, WARGA.alamat, WARGA.hp)));
        EditText referral = (EditText) main.findViewById(R.id.input_referral);

        // A new KTP photo from the camera.
        AppDriver.click(main, R.id.imageFotoKTP);
        assertTrue(AppDriver.texts(main).contains("Pilih Metode Ambil Gambar"));
        // The image-source dialog's positive button takes the camera; AppDriver.photo gives the
        // Uri whose bytes are later compared with the server's copy.
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Uri foto = AppDriver.photo(main);

        referral.setText("85010804");
        AppDriver.click(main, R.id.btnSave);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(main).contains("Berhasil mengupdate profil"), 5000));

        // The next load shows what was saved; the server holds the new photo.
        main.onBackPressed();
        MainNavigationActivity lagi = profil();
        EditText referralLagi = (EditText) lagi.findViewById(R.id.input_referral);
        assertEquals("85010804", referralLagi.getText().toString());
        // A saved referral comes back as read-only.
        assertFalse(referralLagi.isEnabled());
        try (InputStream isi = AppDriver.context().getContentResolver().openInputStream(foto)) {
            assertArrayEquals(isi.readAllBytes(), fotoDiServer());
        }

        // Another photo from the gallery: the user backs out once, then picks one.
        Galeri.gambar = new File(AppDriver.context().getFilesDir(), "galeri.jpg");
        AppDriver.jpeg(new FileOutputStream(Galeri.gambar), Color.rgb(40, 90, 200));
        // Registers Galeri under MediaStore.AUTHORITY, so queries on the picked content URI reach
        // Galeri.
        Robolectric.setupContentProvider(Galeri.class, MediaStore.AUTHORITY);
        AppDriver.click(lagi, R.id.imageFotoKTP);
        AppDriver.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        Intent galeri = shadowOf(lagi).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, galeri.getAction());
        shadowOf(lagi).receiveResult(galeri, Activity.RESULT_CANCELED, null);
        // A cancelled pick shows this toast.
        assertEquals("User canceled choose image", AppDriver.toast());
        AppDriver.click(lagi, R.id.imageFotoKTP);
        AppDriver.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        galeri = shadowOf(lagi).getNextStartedActivity();
        // The result's data is the pick intent's URI with id 7 appended; Galeri ignores the id and
        // answers with its one file.
        shadowOf(lagi).receiveResult(galeri, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(galeri.getData(), 7)));
        AppDriver.click(lagi, R.id.btnSave);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(lagi).contains("Berhasil mengupdate profil"), 5000));
        assertArrayEquals(Files.readAllBytes(Galeri.gambar.toPath()), fotoDiServer());
    }

    @Test
    public void aRefusedOrMissingServerSaysSo() throws Exception {
        // The server does not know this phone's registration: nothing loads and the save fails.
        new Warga("0812000000000099", "Tidak Dikenal", "Jl. Entah 9", "+6281208000099", "358080000000099").diHp();
        MainNavigationActivity asing = profil();
        // The server does not know this registration, so nothing loads and the referral field
        // stays empty.
        assertEquals("", ((EditText) asing.findViewById(R.id.input_referral)).getText().toString());
        AppDriver.click(asing, R.id.btnSave);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(asing).contains("Gagal mengupdate profil"), 5000));

        WARGA.diHp();
        // withoutServer runs the block and returns its result. The save attempted inside fails,
        // and its connection-failure dialog is left open, to be answered after the block ends.
        MainNavigationActivity main = AppDriver.withoutServer(() -> {
            MainNavigationActivity layar = AppDriver.launch(MainNavigationActivity.class, null);
            AppDriver.menu(layar, R.id.menu_profil);
            String gagal = layar.getString(R.string.dialog_error_gagalterhubungserver_title);
            assertTrue(AppDriver.waitFor(() -> AppDriver.texts(layar).contains(gagal), 5000));
            // The load's failure dialog is dismissed with its negative button, so the form can
            // still be edited and saved.
            AppDriver.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
            ((EditText) layar.findViewById(R.id.input_referral)).setText("85010805");
            AppDriver.click(layar, R.id.btnSave);
            assertTrue(AppDriver.waitFor(() -> AppDriver.texts(layar).contains(gagal), 5000));
            return layar;
        });
        // Back on line, "Ya" sends it again.
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(main).contains("Berhasil mengupdate profil"), 5000));
    }

    /** The KTP photo the server now holds for this citizen. */
    static byte[] fotoDiServer() throws Exception {
        // Asks the server for WARGA's profile, takes the foto_ktp URL of the first entry in
        // content, and downloads it with a plain OkHttp call; try-with-resources closes the
        // response after its body is read.
        String profil = AppDriver.post("/index.php/api/get_user_profil", new Param("user_no_ktp", WARGA.ktp));
        String url = new JSONObject(profil).getJSONArray("content").getJSONObject(0).getString("foto_ktp");
        try (Response isi = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return isi.body().bytes();
        }
    }

    /** The phone's gallery (MediaStore) with one picture, its file path in the _data column. */
    public static class Galeri extends ContentProvider {
        /**
         * Set by the test before the provider is registered; every query returns this file's path.
         */
        static File gambar;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] kolom, String pilih, String[] arg, String urut) {
            // Every query returns one row with only the DATA column, whatever its URI, selection
            // or order.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{gambar.getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues nilai) {
            // insert returns null, and delete and update change nothing and return 0.
            return null;
        }

        @Override
        public int delete(Uri uri, String pilih, String[] arg) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues nilai, String pilih, String[] arg) {
            return 0;
        }
    }

    /** The main screen, its brochure closed, and the profile opened from its menu, loaded. */
    static MainNavigationActivity profil() throws Exception {
        // Waits up to 5 s for the loading message to go, then 300 ms more with a condition that
        // never holds, so that fields filled after the dialog closes are set. Neither wait's
        // result is checked, so a profile that fails to load is returned too, which
        // aRefusedOrMissingServerSaysSo relies on.
        MainNavigationActivity main = MainScreenTest.tanpaBrosur();
        AppDriver.menu(main, R.id.menu_profil);
        AppDriver.waitFor(() -> !AppDriver.texts(main).contains("Mengambil data. Mohon tunggu."), 5000);
        AppDriver.waitFor(() -> false, 300);
        return main;
    }
}
