/*
 * Tests the complaint screens against the stub back end: a resident's list, a new complaint
 * through the office picker, one complaint with its comments, the full comment list, and each
 * screen while the server is unreachable. Each test uses its own resident, registered once in
 * daftarWarga (FAJAR is left out), so one test's complaints never appear in another's list. Some
 * helpers drive the screens (kirim, komentari, ketukSatu). adukan posts straight to the back end
 * to create data that the screen under test only reads. Results arrive after the call returns, so
 * assertions poll with AppDriver.waitFor, limited to 10000, before reading the screen.
 */
package com.lanridor.masyarakat.pengaduan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brixzen.request.Param;
import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.AppTest;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.Warga;
import com.lanridor.masyarakat.activity.MainNavigationActivity;
import com.lanridor.masyarakat.activity.Pengaduan.PengaduanActivity;
import com.lanridor.masyarakat.activity.Pengaduan.PengaduanBaruActivity;
import com.lanridor.masyarakat.activity.Pengaduan.PengaduanDetailActivity;
import com.lanridor.masyarakat.activity.Pengaduan.PengaduanKomentarActivity;
import com.lanridor.masyarakat.activity.PilihPolresActivity;
import com.lanridor.masyarakat.utils.UserPref;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;

/** Complaints: my list, a new complaint through the office picker, one complaint with its comments, all comments. */
public class PengaduanTest extends AppTest {
    /**
     * One resident per test, each with a distinct KTP number, so each list starts empty on the
     * back end.
     */
    static final Warga ANDI = new Warga("1301000000000001", "Andi Saputra", "Jl. Merdeka 13, Pangkalpinang", "081313000001", "351300000000001");
    static final Warga BUDI = new Warga("1301000000000002", "Budi Santoso", "Jl. Sudirman 7, Pangkalpinang", "081313000002", "351300000000002");
    static final Warga CITRA = new Warga("1301000000000003", "Citra Lestari", "Jl. Melati 2, Pangkalpinang", "081313000003", "351300000000003");
    static final Warga DEWI = new Warga("1301000000000004", "Dewi Anggraini", "Jl. Kenanga 9, Pangkalpinang", "081313000004", "351300000000004");
    static final Warga EKO = new Warga("1301000000000005", "Eko Prasetyo", "Jl. Mawar 5, Pangkalpinang", "081313000005", "351300000000005");
    // Registered on this phone only: the back end never verified this KTP.
    static final Warga FAJAR = new Warga("1301000000000006", "Fajar Nugraha", "Jl. Anggrek 1, Pangkalpinang", "081313000006", "351300000000006");

    /**
     * Registers five residents on the back end before any test runs. FAJAR is left out on purpose,
     * so tulisPengaduan can check the back end's refusal.
     */
    @BeforeClass
    public static void daftarWarga() throws Exception {
        for (Warga u : Arrays.asList(ANDI, BUDI, CITRA, DEWI, EKO)) {
            u.daftar();
        }
    }

    /** The registration as the sign-up screen stores it, and a location fix. */
    static void masuk(Warga u) {
        // The same coordinates that adukan sends as lat and long.
        u.diHp().diTempat(-2.13, 106.11);
    }

    /** A complaint sent as PilihPolresActivity posts it (for the screens that only read complaints). */
    static String adukan(Warga u, String teks, String kantorId) throws Exception {
        // The hina parameter is the SHA1 of name, KTP and address joined with no separator. The
        // office id is sent under both kantor_polisi_id and kantor_id.
        return AppDriver.post("/index.php/api/Post_pengaduan", new Param("user_no_ktp", u.ktp), new Param("hina", UserPref.SHA1(u.nama + u.ktp + u.alamat)),
                new Param("pengaduan", teks), new Param("kantor_polisi_id", kantorId), new Param("kantor_id", kantorId),
                new Param("lat", "-2.13"), new Param("long", "106.11"));
    }

    static void barisKe(Activity a, int listId, int posisi) {
        // Taps row posisi of the ListView with the given id.
        AppDriver.tapRow((ListView) a.findViewById(listId), posisi);
    }

    /** My list with its one complaint, its row tapped (the detail is started, not yet shown). */
    static PengaduanActivity ketukSatu() throws Exception {
        PengaduanActivity daftar = AppDriver.launch(PengaduanActivity.class, null);
        ListView list = (ListView) daftar.findViewById(R.id.listViewPengaduan);
        // Waits for exactly one row, so callers must have posted exactly one complaint for this
        // resident first.
        assertTrue(AppDriver.waitFor(() -> list.getCount() == 1, 10000));
        // Tapping the row starts PengaduanDetailActivity. Callers read that intent with
        // peekNextStartedActivity, which leaves it queued for AppDriver.follow.
        barisKe(daftar, R.id.listViewPengaduan, 0);
        return daftar;
    }

    static boolean terlihat(Activity a, String teks) {
        // Exact match against each text on the screen, unlike ada, which searches the whole screen
        // dump for a substring.
        return AppDriver.texts(a).contains(teks);
    }

    /** Types a comment, sends it, and waits until the box is cleared and the sending row is gone. */
    static void komentari(Activity a, String teks) throws Exception {
        AppDriver.type(a, R.id.editTextKomentar, teks);
        AppDriver.click(a, R.id.btnSend);
        // Both conditions must hold: the box is empty and the sending row is gone, which means the
        // reply to the send has been handled.
        assertTrue(AppDriver.waitFor(() -> ((EditText) a.findViewById(R.id.editTextKomentar)).length() == 0
                && a.findViewById(R.id.layoutProgressMengirim).getVisibility() == View.GONE, 10000));
    }

    static boolean ada(Activity a, String potongan) {
        // Substring match, used for messages whose full text also contains an error code.
        return AppDriver.screen(a).contains(potongan);
    }

    /** The date shown above that comment (a row shows name, date, comment). */
    static String tanggal(Activity a, String komentar) {
        // Depends on the row order name, date, comment: the text just before the comment is its
        // date. If the comment is not shown, indexOf is -1 and get(-2) throws.
        return AppDriver.texts(a).get(AppDriver.texts(a).indexOf(komentar) - 1);
    }

    @Test
    public void daftarPengaduanSaya() throws Exception {
        // (Not registered on this phone, the list offers to register: see registration/OldFormsTest.)
        // Registered, no complaint yet: the back end answers false and the screen says so.
        masuk(ANDI);
        PengaduanActivity kosong = AppDriver.launch(PengaduanActivity.class, null);
        assertTrue(AppDriver.waitFor(() -> terlihat(kosong, "Tidak ada data pengaduan"), 10000));

        // Two complaints to offices 2 and 4. Because the list is newest first, the office of the
        // later one must appear above the earlier one.
        adukan(ANDI, "Lampu jalan di simpang Pasar Pagi mati sejak seminggu", "2");
        adukan(ANDI, "Parkir liar menutup jalan di depan sekolah", "4");
        PengaduanActivity daftar = AppDriver.launch(PengaduanActivity.class, null);
        ListView list = (ListView) daftar.findViewById(R.id.listViewPengaduan);
        assertTrue(AppDriver.waitFor(() -> list.getCount() == 2, 10000));
        // Lets the rows finish drawing after the count is reached, before the screen text is read.
        AppDriver.idle();
        String layar = AppDriver.screen(daftar);
        // Newest first, each with its office, text and day.
        assertTrue(layar, layar.indexOf("Polres Bangka") < layar.indexOf("Polresta Pangkalpinang"));
        assertTrue(layar, layar.contains("Parkir liar menutup jalan di depan sekolah"));
        // Complaints posted during the test are labelled "Hari ini".
        assertTrue(layar, layar.contains("Hari ini"));
        assertFalse(layar, terlihat(daftar, "Tidak ada data pengaduan"));
    }

    /** Picks office row {@code baris} in PilihPolresActivity and confirms; returns the screen after "Ya". */
    static PilihPolresActivity kirim(PengaduanActivity daftar, String teks, int baris) throws Exception {
        AppDriver.click(daftar, R.id.btnTambahPengaduan);
        PengaduanBaruActivity baru = (PengaduanBaruActivity) AppDriver.follow(daftar);
        AppDriver.type(baru, R.id.editTextPengaduan, teks);
        AppDriver.click(baru, R.id.btnLanjutPengaduan);
        // peek leaves the intent queued, so follow can still start the picker. "pengaduan" is the
        // mode the picker is started with.
        Intent ke = shadowOf(baru).peekNextStartedActivity();
        assertEquals("pengaduan", ke.getStringExtra("mode"));
        PilihPolresActivity polres = (PilihPolresActivity) AppDriver.follow(baru);
        ListView kantor = (ListView) polres.findViewById(R.id.listViewKantor);
        // Waits until row baris exists, which needs a count greater than baris.
        assertTrue(AppDriver.waitFor(() -> kantor.getCount() > baris, 10000));
        barisKe(polres, R.id.listViewKantor, baris);
        assertTrue(AppDriver.screen(polres), terlihat(polres, "Kirim pengaduan?"));
        // "Ya" sends the complaint. The caller waits for the result, because the dialog that
        // follows depends on the back end's answer.
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        return polres;
    }

    @Test
    public void tulisPengaduan() throws Exception {
        masuk(BUDI);
        PengaduanActivity daftar = AppDriver.launch(PengaduanActivity.class, null);
        assertTrue(AppDriver.waitFor(() -> terlihat(daftar, "Tidak ada data pengaduan"), 10000));

        // An empty complaint goes nowhere.
        AppDriver.click(daftar, R.id.btnTambahPengaduan);
        PengaduanBaruActivity baru = (PengaduanBaruActivity) AppDriver.follow(daftar);
        // With an empty text box, a message is shown and nothing is started.
        AppDriver.click(baru, R.id.btnLanjutPengaduan);
        assertTrue(AppDriver.screen(baru), terlihat(baru, "Anda belum menulis pengaduan"));
        assertNull(shadowOf(baru).getNextStartedActivity());

        String[] teks = {"Jalan berlubang di Jl. Soekarno Hatta membahayakan pengendara", "Suara knalpot racing tiap malam di Gang Mawar"};
        for (int i = 0; i < 2; i++) {
            // Complaint i is sent to office row i, so the two go to rows 0 and 1.
            PilihPolresActivity polres = kirim(daftar, teks[i], i);
            assertTrue(AppDriver.waitFor(() -> terlihat(polres, "Pengaduan Terkirim"), 10000));
            AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            // Confirming "Pengaduan Terkirim" returns to the main screen and finishes the picker.
            assertEquals(MainNavigationActivity.class.getName(), shadowOf(polres).getNextStartedActivity().getComponent().getClassName());
            assertTrue(polres.isFinishing());
        }

        PengaduanActivity lagi = AppDriver.launch(PengaduanActivity.class, null);
        ListView list = (ListView) lagi.findViewById(R.id.listViewPengaduan);
        assertTrue(AppDriver.waitFor(() -> list.getCount() == 2, 10000));
        AppDriver.idle();
        String layar = AppDriver.screen(lagi);
        // teks[1] was sent later, so it must be present (>= 0) and above teks[0].
        assertTrue(layar, layar.indexOf(teks[1]) >= 0 && layar.indexOf(teks[1]) < layar.indexOf(teks[0]));

        // Registered on the phone but unknown to the back end: the refusal shows its message.
        masuk(FAJAR);
        PengaduanActivity fajar = AppDriver.launch(PengaduanActivity.class, null);
        // The result is not asserted. The wait only lets the list load before a new complaint is
        // added.
        AppDriver.waitFor(() -> terlihat(fajar, "Tidak ada data pengaduan"), 10000);
        PilihPolresActivity ditolak = kirim(fajar, "Pencurian helm di parkiran pasar", 0);
        // The back end does not know FAJAR, so it refuses and its message is shown.
        assertTrue(AppDriver.waitFor(() -> terlihat(ditolak, "Anda belum terdaftar."), 10000));
        // After a refusal the picker stays open, unlike after a successful send.
        assertFalse(ditolak.isFinishing());
    }

    @Test
    public void satuPengaduanDenganKomentar() throws Exception {
        masuk(CITRA);
        adukan(CITRA, "Pungutan liar di pintu masuk pelabuhan", "1");
        PengaduanActivity daftar = ketukSatu();
        // Kept so the detail can be opened again later with the same extras.
        Intent ke = shadowOf(daftar).peekNextStartedActivity();
        PengaduanDetailActivity detail = (PengaduanDetailActivity) AppDriver.follow(daftar);
        assertTrue(AppDriver.waitFor(() -> terlihat(detail, "Status: Menunggu Respon dari Operator"), 10000));
        assertTrue(AppDriver.screen(detail), terlihat(detail, "Polda Kepulauan Bangka Belitung"));
        assertTrue(terlihat(detail, "Pungutan liar di pintu masuk pelabuhan"));
        // The link to all comments stays hidden while the complaint has none.
        assertEquals(View.GONE, detail.findViewById(R.id.layoutKomentar).getVisibility());

        // An empty comment is refused by the back end, and its message shows; no comment is added.
        AppDriver.click(detail, R.id.btnSend);
        // Clicking send with the box empty still reaches the back end, and its refusal text is
        // displayed.
        assertTrue(AppDriver.waitFor(() -> terlihat(detail, "Komentar kosong."), 10000));
        // "Baru saja" only labels a comment that was actually added, so its absence shows that
        // nothing was added.
        assertFalse(AppDriver.screen(detail), terlihat(detail, "Baru saja"));

        komentari(detail, "Mohon segera ditindak, Pak.");
        assertTrue(terlihat(detail, "Mohon segera ditindak, Pak."));
        assertTrue(terlihat(detail, "Baru saja"));
        komentari(detail, "Kejadiannya tiap pagi jam 7.");
        assertTrue(terlihat(detail, "Kejadiannya tiap pagi jam 7."));

        // Opened again, the comments come from the back end, with the link to all of them.
        PengaduanDetailActivity lagi = AppDriver.launch(PengaduanDetailActivity.class, ke);
        assertTrue(AppDriver.waitFor(() -> terlihat(lagi, "Kejadiannya tiap pagi jam 7."), 10000));
        assertTrue(terlihat(lagi, "Mohon segera ditindak, Pak."));
        assertTrue(terlihat(lagi, "Citra Lestari"));
        assertTrue(terlihat(lagi, "Lihat semua komentar"));
    }

    @Test
    public void semuaKomentar() throws Exception {
        masuk(DEWI);
        adukan(DEWI, "Balap liar di Jl. Jenderal Sudirman setiap malam minggu", "2");
        PengaduanActivity daftar = ketukSatu();
        // The complaint id that the detail screen receives, which the comments are posted against.
        String id = shadowOf(daftar).peekNextStartedActivity().getStringExtra("id");
        // Two of them written at noon and in the afternoon, each shown with its hour.
        int[] jam = {9, 15, 12, 9};
        String[] isi = {"Komentar satu", "Komentar dua", "Komentar tiga", "Komentar empat"};
        for (int i = 0; i < isi.length; i++) {
            String k = isi[i];
            // atHour runs the post at that hour of the day, so the comment's timestamp carries it.
            AppDriver.atHour(jam[i], () -> AppDriver.post("/index.php/api/post_pengaduan_komentar_masyarakat", new Param("user_no_ktp", DEWI.ktp),
                    new Param("hina", UserPref.SHA1(DEWI.nama + DEWI.ktp + DEWI.alamat)), new Param("id_pengaduan", id), new Param("komentar", k)));
        }
        PengaduanDetailActivity detail = (PengaduanDetailActivity) AppDriver.follow(daftar);
        assertTrue(AppDriver.waitFor(() -> terlihat(detail, "Lihat semua komentar"), 10000));
        assertFalse(terlihat(detail, "Komentar satu"));
        // The date label is two-digit day/month, then the hour and minutes, for example "dd/MM
        // 15:mm" for "Komentar dua".
        assertTrue(tanggal(detail, "Komentar dua"), tanggal(detail, "Komentar dua").matches("\\d\\d/\\d\\d 15:\\d\\d"));
        assertTrue(tanggal(detail, "Komentar tiga"), tanggal(detail, "Komentar tiga").matches("\\d\\d/\\d\\d 12:\\d\\d"));
        AppDriver.click(detail, R.id.layoutKomentar);
        PengaduanKomentarActivity semua = (PengaduanKomentarActivity) AppDriver.follow(detail);
        ListView komentar = (ListView) semua.findViewById(R.id.listKomentar);
        // The full comment screen lists all four, including the one the detail left out.
        assertTrue(AppDriver.waitFor(() -> komentar.getCount() == 4, 10000));
        AppDriver.idle();
        String layar = AppDriver.screen(semua);
        // Newest first.
        assertTrue(layar, layar.indexOf("Komentar empat") >= 0 && layar.indexOf("Komentar empat") < layar.indexOf("Komentar tiga"));
        assertTrue(tanggal(semua, "Komentar dua"), tanggal(semua, "Komentar dua").matches("\\d\\d/\\d\\d 15:\\d\\d"));
        assertTrue(tanggal(semua, "Komentar tiga"), tanggal(semua, "Komentar tiga").matches("\\d\\d/\\d\\d 12:\\d\\d"));

        // An empty comment: the refusal shows on the screen (not a crash), and no comment is added.
        AppDriver.click(semua, R.id.btnSend);
        assertTrue(AppDriver.waitFor(() -> terlihat(semua, "Komentar kosong."), 10000));
        // After the refusal the count is still 4.
        assertEquals(4, komentar.getCount());

        komentari(semua, "Sudah ada patroli?");
        // A comment written on this screen is labelled "Baru saja" instead of a date, and it goes
        // on top above "Komentar empat".
        assertEquals("Baru saja", tanggal(semua, "Sudah ada patroli?"));
        layar = AppDriver.screen(semua);
        assertTrue(layar, layar.indexOf("Sudah ada patroli?") >= 0 && layar.indexOf("Sudah ada patroli?") < layar.indexOf("Komentar empat"));
    }

    @Test
    public void tanpaServer() throws Exception {
        masuk(EKO);
        adukan(EKO, "Tawuran pelajar di lapangan merdeka", "2");
        PengaduanActivity daftar = ketukSatu();
        // The extras each screen reads: id (detail, comments), mode and contentPengaduan (office picker).
        Intent extras = new Intent().putExtra("id", shadowOf(daftar).peekNextStartedActivity().getStringExtra("id"))
                .putExtra("mode", "pengaduan").putExtra("contentPengaduan", "Pengaduan saat server mati");
        PengaduanDetailActivity detail = (PengaduanDetailActivity) AppDriver.follow(daftar);
        assertTrue(AppDriver.waitFor(() -> terlihat(detail, "Tawuran pelajar di lapangan merdeka"), 10000));
        // Launched while the back end is still up.
        PengaduanKomentarActivity komentar = AppDriver.launch(PengaduanKomentarActivity.class, new Intent(extras));
        // This complaint has no comments yet, so the comment list is hidden once loading ends.
        assertTrue(AppDriver.waitFor(() -> komentar.findViewById(R.id.listKomentar).getVisibility() == View.GONE, 10000));
        // The picker is opened and loaded while the back end is up, so that inside withoutServer
        // only the send fails, not the load.
        AppDriver.click(daftar, R.id.btnTambahPengaduan);
        PengaduanBaruActivity baru = (PengaduanBaruActivity) AppDriver.follow(daftar);
        AppDriver.type(baru, R.id.editTextPengaduan, "Pengaduan saat server mati");
        AppDriver.click(baru, R.id.btnLanjutPengaduan);
        PilihPolresActivity polres = (PilihPolresActivity) AppDriver.follow(baru);
        ListView kantor = (ListView) polres.findViewById(R.id.listViewKantor);
        assertTrue(AppDriver.waitFor(() -> kantor.getCount() > 0, 10000));

        // Runs the block with the back end unreachable and returns its value. After it returns,
        // the back end answers again.
        PengaduanActivity mati = AppDriver.withoutServer(() -> {
            // Sending while the back end is down.
            AppDriver.type(detail, R.id.editTextKomentar, "Halo?");
            AppDriver.click(detail, R.id.btnSend);
            // A failed comment send shows this error code on both comment screens.
            assertTrue(AppDriver.waitFor(() -> ada(detail, "(Error code: #004)"), 10000));
            AppDriver.type(komentar, R.id.editTextKomentar, "Halo?");
            AppDriver.click(komentar, R.id.btnSend);
            assertTrue(AppDriver.waitFor(() -> ada(komentar, "(Error code: #004)"), 10000));
            barisKe(polres, R.id.listViewKantor, 0);
            AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            // A failed complaint send offers a retry. "Tidak" finishes the picker.
            assertTrue(AppDriver.waitFor(() -> terlihat(polres, "Gagal terhubung ke server"), 10000));
            AppDriver.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
            assertTrue(polres.isFinishing());

            // Each screen's load offers to retry; "Tidak" leaves.
            for (Class<? extends Activity> c : Arrays.asList(PengaduanDetailActivity.class, PengaduanKomentarActivity.class, PilihPolresActivity.class)) {
                Activity a = AppDriver.launch(c, new Intent(extras));
                assertTrue(a.getClass().getSimpleName(), AppDriver.waitFor(() -> terlihat(a, "Periksa koneksi internet anda. Coba lagi?"), 10000));
                AppDriver.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
                assertTrue(a.isFinishing());
            }
            PengaduanActivity daftarMati = AppDriver.launch(PengaduanActivity.class, null);
            // This list's retry dialog is left open and returned, so it can be answered after the
            // back end is back.
            assertTrue(AppDriver.waitFor(() -> terlihat(daftarMati, "Gagal terhubung ke server"), 10000));
            return daftarMati;
        });
        // "Ya" once the back end is back loads the list.
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(() -> ((ListView) mati.findViewById(R.id.listViewPengaduan)).getCount() == 1, 10000));
    }
}
