/*
 * Drives the services screen under Robolectric the way a resident would: register a Warga on the
 * phone, launch PelayananActivity, pick a kind of request from spinnerJenisPengajuan, fill its
 * form, and follow each activity it starts. The first item of that spinner, shown at launch, is
 * the loss-letter form; index 1 is the SIM web page, 2 the SKCK form and 3 the SKCK renewal.
 * Submitted forms go through kirim, which picks the first office in the picker and returns the
 * inbox, where the detail screen is opened. The SKCK sibling and school lists are built by saudara
 * and riwayatSekolah in their own list activities, with simpan saving each add/edit form and hapus
 * deleting through the multi-select bar; both lists are static fields of UserData.
 */
package com.lanridor.masyarakat.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ActionMode;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.AppTest;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.Warga;
import com.lanridor.masyarakat.activity.Kantor.KantorDetailActivity;
import com.lanridor.masyarakat.activity.Notification.NotificationActivity;
import com.lanridor.masyarakat.activity.Pelayanan.PelayananActivity;
import com.lanridor.masyarakat.activity.Pelayanan.Perpanjangan.PerpanjanganListActivity;
import com.lanridor.masyarakat.activity.Pelayanan.RiwayatSekolah.PelayananSKCKDaftarRiwayatSekolah;
import com.lanridor.masyarakat.activity.Pelayanan.Saudara.PelayananSKCKDaftarSaudara;
import com.lanridor.masyarakat.utils.UserData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Jobs 4-6: the services screen's four forms, the SKCK lists kept on the phone, and the renewal offices. */
public class PelayananTest extends AppTest {

    @Test
    public void suratKehilanganSampaiSyaratDiKotakMasuk() throws Exception {
        // All three registered tests put the phone at this same spot, and kirim and pertama then
        // expect Polresta Pangkalpinang in the first row; the unregistered test uses another spot
        // and gets Polres Bangka first.
        new Warga("1000000000000002", "Siti Aminah", "Jl. Melati 2", "+6281210000002", "351000000000002").daftar().diHp().diTempat(-2.13, 106.11);
        PelayananActivity p = AppDriver.launch(PelayananActivity.class, null);
        Spinner berupa = p.findViewById(R.id.spinnerFormPelayananKehilanganBerupa);
        // The lost-item choices arrive after launch, so nothing is touched until all 6 are in the
        // spinner.
        assertTrue(AppDriver.waitFor(() -> berupa.getCount() == 6, 5000));
        // With the first choice selected the STNK fields show; picking index 4, "Dompet", must
        // hide them.
        assertEquals(View.VISIBLE, p.findViewById(R.id.layoutFormKehilanganSTNK).getVisibility());
        berupa.setSelection(4);
        AppDriver.idle();
        assertEquals("Dompet", berupa.getSelectedItem());
        assertEquals(View.GONE, p.findViewById(R.id.layoutFormKehilanganSTNK).getVisibility());

        // An empty form is refused with the name message first; the personal fields are then
        // filled, and the item description is the next thing checked.
        AppDriver.click(p, R.id.btnFormKehilanganKirim);
        assertTrue(AppDriver.texts(p).contains("Nama belum diisi"));
        AppDriver.type(p, R.id.txtFormKehilanganNama, "Siti Aminah");
        AppDriver.type(p, R.id.txtFormKehilanganTempatLahir, "Sungailiat");
        AppDriver.click(p, R.id.txtFormKehilanganTglLahir);
        // LaporanTest.tanggal takes a zero-based month as Calendar does: month 10 here is shown as
        // "21/11/1988", and 2026, 11, 15 below becomes "15/12/2026".
        LaporanTest.tanggal(p, "tanggalLahir", 1988, 10, 21);
        AppDriver.type(p, R.id.txtFormKehilanganPekerjaan, "Guru");
        AppDriver.type(p, R.id.txtFormKehilanganKewarganegaraan, "Indonesia");
        AppDriver.type(p, R.id.txtFormKehilanganAlamat, "Jl. Anggrek 4, Pangkalpinang");
        AppDriver.click(p, R.id.btnFormKehilanganKirim);
        assertTrue(AppDriver.texts(p).contains("Keterangan barang yang hilang belum diisi"));
        AppDriver.type(p, R.id.txtFormKehilanganBenda, "Dompet kulit coklat \"Eiger\" berisi KTP dan ATM");
        AppDriver.click(p, R.id.btnInputKehilanganDate);
        LaporanTest.tanggal(p, "tanggalKehilangan", 2026, 11, 15);
        AppDriver.click(p, R.id.btnInputKehilanganJam);
        // The time dialog is accepted with whatever time it opens on, so no hour is checked.
        LaporanTest.ok(p, "jamKehilangan");
        AppDriver.type(p, R.id.inputFormKehilanganPerkiraanLokasi, "Alun-alun Taman Merdeka");
        assertTrue(AppDriver.texts(p).contains("21/11/1988") && AppDriver.texts(p).contains("15/12/2026"));
        AppDriver.click(p, R.id.btnFormKehilanganKirim);
        // The letter's content is JSON that keeps the quotes typed.
        assertEquals("Dompet kulit coklat \"Eiger\" berisi KTP dan ATM", dikirim("deskripsiBarangHilang"));

        // "2" is the laporan_type_id the loss letter must hand to the office picker; the SKCK form
        // below uses "4".
        Activity kotak = kirim(p, "2");
        // The screen dump serves as the assertion message, so a failure shows what the inbox held.
        assertTrue(AppDriver.screen(kotak), AppDriver.texts(kotak).contains("Surat Kehilangan"));
        AppDriver.click(kotak, R.id.btnNotifDetail);
        Activity detail = AppDriver.follow(kotak);
        // The requirements layout only shows once the detail screen has loaded them; for a lost
        // wallet there are two numbered items, separated exactly as the string below shows.
        assertTrue(AppDriver.waitFor(() -> detail.findViewById(R.id.layoutSyarat).getVisibility() == View.VISIBLE, 5000));
        assertEquals("1. Fotokopi KTP \n\n2. Daftar isi dompet yang hilang", ((TextView) detail.findViewById(R.id.txtSyarat)).getText().toString());
    }

    @Test
    public void simLaluSkckDenganSaudaraDanRiwayatSekolah() throws Exception {
        new Warga("1000000000000003", "Rahmat Hidayat", "Jl. Melati 3", "+6281210000003", "351000000000003").daftar().diHp().diTempat(-2.13, 106.11);
        // These lists are static and outlive a test, while saudara expects to start from the
        // empty-data view, so both are emptied before launch.
        UserData.saudaraList.clear();
        UserData.riwayatSekolahList.clear();
        PelayananActivity p = AppDriver.launch(PelayananActivity.class, null);
        Spinner berupa = p.findViewById(R.id.spinnerFormPelayananKehilanganBerupa);
        assertTrue(AppDriver.waitFor(() -> berupa.getCount() == 6, 5000));
        Spinner jenis = p.findViewById(R.id.spinnerJenisPengajuan);
        jenis.setSelection(1);
        AppDriver.idle();
        WebView web = p.findViewById(R.id.webview);
        // Choosing the SIM item loads the public SIM site in the screen's WebView instead of a
        // form.
        assertEquals("https://sim.korlantas.polri.go.id/", shadowOf(web).getLastLoadedUrl());
        ProgressBar bar = p.findViewById(R.id.progressBar);
        // The Chrome client's progress callback is fired by hand: 60 must move the bar to 60, and
        // 100 must hide it.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(60, bar.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        jenis.setSelection(2);
        // The spinner's layout may build the SKCK form a second time: the spinners are looked up as they stand.
        assertTrue("religions from agama", AppDriver.waitFor(() -> ((Spinner) p.findViewById(R.id.spinnerFormSKCKAgama)).getAdapter()
                == ((Spinner) p.findViewById(R.id.spinnerFormSKCKAgamaIbu)).getAdapter(), 5000));
        // Six religions are expected in that shared adapter.
        assertEquals(6, ((Spinner) p.findViewById(R.id.spinnerFormSKCKAgama)).getCount());

        // Siblings and schools are entered before the main fields; each opens its own list
        // activity and control comes back to this form.
        saudara(p);
        riwayatSekolah(p);
        AppDriver.type(p, R.id.inputFormSKCKPerkaraPidanaDalamPerkaraApa, "Pencurian ringan");
        AppDriver.type(p, R.id.inputFormSKCKPerkaraPidanaDalamProses, "Tidak");
        // wajib and isi are parallel: the text at isi[i] is typed into the field wajib[i], so both
        // arrays must keep the same 19 entries in the same order.
        int[] wajib = {R.id.inputFormSKCKNamaPemohon, R.id.inputFormSKCKKeperluan, R.id.inputFormSKCKNama, R.id.inputFormSKCKTempatLahir,
                R.id.inputFormSKCKKebangsaan, R.id.inputFormSKCKPekerjaan, R.id.inputFormSKCKAlamat, R.id.inputFormSKCKnoKTP,
                R.id.inputFormSKCKnoTelp, R.id.inputFormSKCKNamaAyah, R.id.inputFormSKCKUmurAyah, R.id.inputFormSKCKKebangsaanAyah,
                R.id.inputFormSKCKPekerjaanAyah, R.id.inputFormSKCKAlamatAyah, R.id.inputFormSKCKNamaIbu, R.id.inputFormSKCKUmurIbu,
                R.id.inputFormSKCKKebangsaanIbu, R.id.inputFormSKCKPekerjaanIbu, R.id.inputFormSKCKAlamatIbu};
        String[] isi = {"Rahmat Hidayat", "Melamar kerja", "Rahmat Hidayat", "Muntok", "Indonesia", "Karyawan", "Jl. Cempaka 7",
                "1000000000000007", "081210000077", "Hasan", "60", "Indonesia", "Petani", "Jl. Cempaka 7", "Aisyah", "55", "Indonesia",
                "Ibu rumah tangga", "Jl. Cempaka 7"};
        for (int i = 0; i < wajib.length; i++) {
            AppDriver.type(p, wajib[i], isi[i]);
        }
        AppDriver.click(p, R.id.btnFormSKCKKirim);
        // Every text field is filled but the birth date is still empty, so submitting stops at its
        // error.
        assertTrue(AppDriver.texts(p).contains(p.getString(R.string.error_tgllahir_empty)));
        AppDriver.click(p, R.id.inputFormSKCKTglLahir);
        LaporanTest.tanggal(p, "tanggalLahir", 1995, 4, 2);
        AppDriver.click(p, R.id.btnFormSKCKKirim);
        // The criminal-case answers must reach the JSON content under these keys.
        assertEquals("Pencurian ringan", dikirim("perkaraPidanaPerkaraApa"));
        assertEquals("Tidak", dikirim("perkaraPidanaDalamProses"));
        Activity kotak = kirim(p, "4");
        assertTrue(AppDriver.screen(kotak), AppDriver.texts(kotak).contains("SKCK"));
        AppDriver.click(kotak, R.id.btnNotifDetail);
        Activity detail = AppDriver.follow(kotak);
        // The detail screen shows a progress dialog while it loads; its fields are checked only
        // after the dialog has closed.
        assertTrue(AppDriver.waitFor(() -> !AppDriver.dialog().isShowing(), 5000));
        // SKCK carries an empty requirements extra, so the requirements layout stays hidden.
        assertEquals("no lost-item requirements for SKCK", "", detail.getIntent().getStringExtra("syarat"));
        assertEquals(View.GONE, detail.findViewById(R.id.layoutSyarat).getVisibility());
        // Deleting from the inbox menu must empty both this list and a freshly launched inbox, so
        // the deletion outlasts this screen.
        shadowOf(kotak).clickMenuItem(R.id.menu_delete);
        assertEquals(0, ((ListView) kotak.findViewById(R.id.list_notification)).getCount());
        assertEquals(0, ((ListView) AppDriver.launch(NotificationActivity.class, null).findViewById(R.id.list_notification)).getCount());
    }

    @Test
    public void perpanjanganSkckKeKantorTerdekat() throws Exception {
        new Warga("1000000000000004", "Dewi Lestari", "Jl. Melati 4", "+6281210000004", "351000000000004").daftar().diHp().diTempat(-2.13, 106.11);
        PelayananActivity p = AppDriver.launch(PelayananActivity.class, null);
        ((Spinner) p.findViewById(R.id.spinnerJenisPengajuan)).setSelection(3);
        AppDriver.idle();
        ImageView foto = p.findViewById(R.id.imageFotoPerpanjangan);
        // The drawable from before the photo is kept so the check below can test that the view now
        // holds a different object.
        Object kosong = foto.getDrawable();
        foto.performClick();
        // Tapping the photo opens a dialog; its positive button is accepted before AppDriver.photo
        // supplies the picture.
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        AppDriver.photo(p);
        assertTrue(kosong != foto.getDrawable());
        AppDriver.click(p, R.id.btnPerpanjangan);
        Activity kantor = AppDriver.follow(p);
        assertEquals(PerpanjanganListActivity.class, kantor.getClass());
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(kantor).contains("Polresta Pangkalpinang"), 5000));
        // The renewal list's first text is its title, and the offices follow nearest first.
        assertEquals("Perpanjangan SKCK", AppDriver.texts(kantor).get(0));
        assertEquals("Polresta Pangkalpinang", pertama(kantor));
        // Row 1 is the second nearest office; tapping it opens the office detail.
        AppDriver.tapRow(kantor.findViewById(R.id.listViewKantor), 1);
        Activity detail = AppDriver.follow(kantor);
        assertEquals(KantorDetailActivity.class, detail.getClass());
        assertTrue(AppDriver.screen(detail), AppDriver.texts(detail).contains("Polda Kepulauan Bangka Belitung"));
    }

    @Test
    public void belumTerdaftarDanTanpaServer() throws Exception {
        // No Warga is registered here, only a phone prepared under this name, and the activity is
        // launched with no server.
        AppDriver.preparePhone("push-i10-pelayanan");
        // This position, set straight in UserData, puts Polres Bangka ahead of Polresta
        // Pangkalpinang.
        UserData.latitude = -1.86;
        UserData.longitude = 106.12;
        PelayananActivity p = AppDriver.launchWithoutServer(PelayananActivity.class, null);
        // The dialog that opens on launch is accepted before the form is used.
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Spinner berupa = p.findViewById(R.id.spinnerFormPelayananKehilanganBerupa);
        assertTrue(AppDriver.waitFor(() -> berupa.getCount() == 6, 5000));
        // Sending without registration brings up the "Anda belum terdaftar" dialog, which is
        // answered with its negative button.
        AppDriver.click(p, R.id.btnFormKehilanganKirim);
        assertTrue(AppDriver.screen(p), AppDriver.texts(p).contains("Anda belum terdaftar"));
        AppDriver.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);

        // The renewal offices need no registration.
        ((Spinner) p.findViewById(R.id.spinnerJenisPengajuan)).setSelection(3);
        AppDriver.idle();
        AppDriver.click(p, R.id.btnPerpanjangan);
        Activity kantor = AppDriver.follow(p);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(kantor).contains("Polres Bangka"), 5000));
        assertEquals("Polres Bangka", pertama(kantor));
    }

    /** Job 5 from the SKCK form's button: two siblings (the first after an empty name), one edited, one deleted by multi-select. */
    static void saudara(Activity p) throws Exception {
        // The sibling button starts the list activity; it is built here from that intent and the
        // controller is kept, so simpan can pause and resume it after each save.
        AppDriver.click(p, R.id.btnFormSKCKTambahDaftarSaudara);
        ActivityController<PelayananSKCKDaftarSaudara> d = Robolectric.buildActivity(PelayananSKCKDaftarSaudara.class,
                shadowOf(p).getNextStartedActivity()).setup();
        // The lists were cleared at the test's start, so the empty-data view shows.
        assertEquals(View.VISIBLE, d.get().findViewById(R.id.linearLayoutDataKosong).getVisibility());
        AppDriver.click(d.get(), R.id.fabAddSaudara);
        Activity tambah = AppDriver.follow(d.get());
        // An add form is titled "Tambah"; an edit form, opened from a row, is titled "Ubah".
        assertEquals("Tambah", AppDriver.texts(tambah).get(0));
        // Saving a blank form keeps it open with the name error, and that same form is filled and
        // saved next.
        simpan(d, tambah, R.id.btnFormSKCKTambahSaudara);
        assertTrue(AppDriver.texts(tambah).contains("Anda belum memasukkan nama"));
        simpan(d, tambah, R.id.btnFormSKCKTambahSaudara, R.id.inputFormSKCKNamaSaudara, "Andi Pratama", R.id.inputFormSKCKUmurSaudara, "31",
                R.id.inputFormSKCKPekerjaanSaudara, "Nelayan", R.id.inputFormSKCKAlamatSaudara, "Jl. Mawar 2");
        AppDriver.click(d.get(), R.id.fabAddSaudara);
        // Rina gets only a name and age; after her job is edited in, her address is the one blank
        // field, and the list check later expects a "-".
        simpan(d, AppDriver.follow(d.get()), R.id.btnFormSKCKTambahSaudara, R.id.inputFormSKCKNamaSaudara, "Rina Marlina",
                R.id.inputFormSKCKUmurSaudara, "27");
        ListView list = d.get().findViewById(R.id.listSaudara);
        // Row 1 is Rina's; clicking it opens her entry in an edit form filled with her values.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity ubah = AppDriver.follow(d.get());
        assertTrue(AppDriver.screen(ubah), AppDriver.texts(ubah).containsAll(Arrays.asList("Ubah", "Rina Marlina", "27")));
        // Only the job is typed; the edited entry must keep the name and age it had.
        simpan(d, ubah, R.id.btnFormSKCKTambahSaudara, R.id.inputFormSKCKPekerjaanSaudara, "Bidan");
        assertTrue(AppDriver.screen(d.get()), AppDriver.texts(d.get()).containsAll(Arrays.asList("1", "Andi Pratama", "2", "Rina Marlina", "Bidan", "-")));
        // Deleting row 0 removes Andi; the shared UserData list must follow the screen, leaving
        // Rina at index 0.
        hapus(list, 0);
        assertEquals(1, list.getCount());
        assertEquals("Rina Marlina", UserData.saudaraList.get(0).getNama());
    }

    /** Job 5 from the SKCK form's button: two schools (the first after an empty year), one edited, one deleted by multi-select. */
    static void riwayatSekolah(Activity p) throws Exception {
        AppDriver.click(p, R.id.btnFormSKCKTambahDaftarRiwayatSekolah);
        ActivityController<PelayananSKCKDaftarRiwayatSekolah> d = Robolectric.buildActivity(PelayananSKCKDaftarRiwayatSekolah.class,
                shadowOf(p).getNextStartedActivity()).setup();
        AppDriver.click(d.get(), R.id.fabAddRiwayatSekolah);
        Activity tambah = AppDriver.follow(d.get());
        // A school with no year is refused with the year message, then saved once the year is
        // typed into the same form.
        simpan(d, tambah, R.id.btnFormSKCKTambahRiwayatSekolah, R.id.inputFormSKCKNamaSekolah, "SD Negeri 3 Muntok");
        assertTrue(AppDriver.texts(tambah).contains("Anda belum memasukkan tahun lulus"));
        simpan(d, tambah, R.id.btnFormSKCKTambahRiwayatSekolah, R.id.inputFormSKCKTahunLulus, "2007");
        AppDriver.click(d.get(), R.id.fabAddRiwayatSekolah);
        simpan(d, AppDriver.follow(d.get()), R.id.btnFormSKCKTambahRiwayatSekolah, R.id.inputFormSKCKNamaSekolah, "SMP Negeri 1 Muntok",
                R.id.inputFormSKCKTahunLulus, "2010");
        ListView list = d.get().findViewById(R.id.listRiwayatSekolah);
        // Row 0 is the primary school; its year is changed from 2007 to 2008 while the name stays.
        list.performItemClick(list.getChildAt(0), 0, 0);
        simpan(d, AppDriver.follow(d.get()), R.id.btnFormSKCKTambahRiwayatSekolah, R.id.inputFormSKCKTahunLulus, "2008");
        assertTrue(AppDriver.screen(d.get()), AppDriver.texts(d.get()).containsAll(Arrays.asList("SD Negeri 3 Muntok", "2008", "SMP Negeri 1 Muntok", "2010")));
        // Row 1, the junior high school, is deleted, leaving one school.
        hapus(list, 1);
        assertEquals(1, list.getCount());
    }

    /** Types (id, text) pairs into the add/edit form, taps its save button, and comes back to the list it was opened from. */
    static void simpan(ActivityController<? extends Activity> daftar, Activity form, int tombol, Object... isian) {
        // isian alternates a view id and its text, as in R.id.inputFormSKCKNamaSaudara, "Andi
        // Pratama"; an odd count or a swapped pair fails with an array index or cast exception.
        for (int i = 0; i < isian.length; i += 2) {
            AppDriver.type(form, (Integer) isian[i], (String) isian[i + 1]);
        }
        AppDriver.click(form, tombol);
        // A form that fails validation stays open and the list is left alone; a finished form
        // means the list is paused and resumed, as when the user returns to it, so it shows the
        // saved entry.
        if (form.isFinishing()) {
            daftar.pause().resume();
            AppDriver.idle();
        }
    }

    /** A long press on that row starts the multi-select bar, whose "Hapus" is tapped. */
    static void hapus(ListView list, int baris) {
        // Checking the row starts the list's multi-select action mode, as a long press would.
        list.setItemChecked(baris, true);
        // ListView exposes neither the running action mode nor its callback, so both are read from
        // its private fields and the callback is handed the delete item directly.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        ActionMode.Callback bar = ReflectionHelpers.getField(list, "mMultiChoiceModeCallback");
        bar.onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_delete));
        AppDriver.idle();
    }

    /** A field of the content the form hands to the office picker. */
    static String dikirim(String kunci) {
        // handedOn("content") is the JSON string the form passed on; a missing key makes get
        // return null and this line throw a NullPointerException.
        return JsonParser.parseString((String) AppDriver.handedOn("content")).getAsJsonObject().get(kunci).getAsString();
    }

    /** The office in the first row of the renewal list (nearest first). */
    static String pertama(Activity kantor) {
        ListView list = kantor.findViewById(R.id.listViewKantor);
        // getChildAt counts laid-out rows, so row 0 is the first one on screen; an empty list
        // gives null and a NullPointerException.
        return ((TextView) list.getChildAt(0).findViewById(R.id.txtRowKantorTitle)).getText().toString();
    }

    /** PilihPolresActivity as the form opens it: the nearest office that serves this kind, "Ya", then the inbox. */
    static Activity kirim(Activity form, String jenis) throws Exception {
        Activity polres = AppDriver.follow(form);
        // The picker must be opened in "pelayanan" mode with the form's type id, such as "2" for
        // the loss letter.
        assertEquals("pelayanan", polres.getIntent().getStringExtra("mode"));
        assertEquals(jenis, polres.getIntent().getStringExtra("laporan_type_id"));
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(polres).contains("Polresta Pangkalpinang"), 5000));
        AppDriver.tapRow(polres.findViewById(R.id.listViewKantor), 0);
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The inbox is the activity the picker starts once the send has been confirmed.
        return AppDriver.awaitFollow(polres);
    }
}
