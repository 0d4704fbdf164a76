/*
 * Walks a police report through the app. It covers the form with its type spinner, photo and date
 * pickers, the office list opened in "laporan" mode, the inbox entry with its LP code, the detail
 * and QR zoom screens, and cancelling the report. A second test runs the form with the back end
 * down on an unregistered phone, then sends with a registration the server does not know and no
 * GPS fix, and expects an error code on the office screen. The static helpers tanggal and ok press
 * the date picker's buttons by fragment tag, and isi fills every field the form needs in one pass.
 */
package com.lanridor.masyarakat.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.AppTest;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.Warga;
import com.lanridor.masyarakat.activity.LaporanActivity;
import com.lanridor.masyarakat.activity.QrcodeZoomActivity;
import com.lanridor.masyarakat.activity.Notification.NotificationActivity;
import com.lanridor.masyarakat.activity.Notification.NotificationDetailActivity;
import com.lanridor.masyarakat.utils.UserData;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;

/** Jobs 1-3: a police report from its form through the office choice into the inbox, its detail and its cancelling. */
public class LaporanTest extends AppTest {

    @Test
    public void laporanSampaiKotakMasukLaluDibatalkan() throws Exception {
        // Unlike the second test, this resident is registered with daftar() first, so the send
        // reaches the office list and an inbox entry.
        new Warga("1000000000000001", "Budi Santoso", "Jl. Melati 1", "+6281210000001", "351000000000001").daftar().diHp().diTempat(-2.13, 106.11);
        LaporanActivity laporan = AppDriver.launch(LaporanActivity.class, null);
        Spinner jenis = laporan.findViewById(R.id.spinnerJenisLaporan);
        // The type list has five entries once loaded. Selecting index 1 changes the content
        // field's hint to the fraud prompt.
        assertTrue(AppDriver.waitFor(() -> jenis.getCount() == 5, 5000));
        jenis.setSelection(1);
        AppDriver.idle();
        assertEquals("Cara pelaku menipu, kerugian yang diderita, nomor atau akun pelaku",
                ((EditText) laporan.findViewById(R.id.txtInputLaporanContent)).getHint().toString());

        AppDriver.click(laporan, R.id.btnLaporanKirim);
        assertTrue(AppDriver.screen(laporan), AppDriver.texts(laporan).contains("Nama belum diisi"));
        ImageView foto = laporan.findViewById(R.id.imageFotoLaporan);
        // Keeps the placeholder drawable so the assert after the capture can see that the photo
        // replaced it.
        Object kosong = foto.getDrawable();
        AppDriver.click(laporan, R.id.imageFotoLaporan);
        AppDriver.photo(laporan);
        assertNotSame(kosong, foto.getDrawable());
        isi(laporan);
        AppDriver.click(laporan, R.id.btnLaporanKirim);

        // A valid send opens the office list in "laporan" mode, and its offices arrive later,
        // hence the wait.
        Activity polres = AppDriver.follow(laporan);
        assertEquals("laporan", polres.getIntent().getStringExtra("mode"));
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(polres).contains("Polresta Pangkalpinang"), 5000));
        AppDriver.tapRow(polres.findViewById(R.id.listViewKantor), 0);
        // The confirmation title is read as the fourth text from the end, which depends on where
        // the dialog's texts fall in the screen's list.
        assertEquals("Kirim Laporan?", AppDriver.texts(polres).get(AppDriver.texts(polres).size() - 4));
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        Activity kotak = AppDriver.awaitFollow(polres);
        assertEquals(NotificationActivity.class, kotak.getClass());
        // The code is read from the inbox row and must start with LP; the detail screen is then
        // matched against that same code.
        String kode = ((android.widget.TextView) kotak.findViewById(R.id.txtNotificationCode)).getText().toString();
        assertTrue(AppDriver.screen(kotak), AppDriver.texts(kotak).contains("Laporan Penipuan") && kode.startsWith("LP"));
        AppDriver.click(kotak, R.id.btnNotifDetail);
        Activity detail = AppDriver.follow(kotak);
        assertEquals(NotificationDetailActivity.class, detail.getClass());
        assertTrue(AppDriver.screen(detail), AppDriver.texts(detail).contains(kode) && AppDriver.texts(detail).contains("Laporan Penipuan"));
        AppDriver.click(detail, R.id.imgNotifDetailQRCode);
        // Tapping the QR image sets the zoom screen's static bitmap before that screen is
        // followed, so it is checked first.
        assertNotNull(QrcodeZoomActivity.qrcodeBitmap);
        assertEquals("QR Code", AppDriver.texts(AppDriver.follow(detail)).get(0));

        AppDriver.click(detail, R.id.btnNotifDetailCancel);
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Activity kosongLagi = AppDriver.awaitFollow(detail);
        assertEquals(NotificationActivity.class, kosongLagi.getClass());
        assertEquals(0, ((ListView) kosongLagi.findViewById(R.id.list_notification)).getCount());
        // The cancelled report is gone from the server: cancelling it again is refused with its message.
        Activity lagi = AppDriver.launch(NotificationDetailActivity.class, detail.getIntent());
        AppDriver.click(lagi, R.id.btnNotifDetailCancel);
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(lagi).contains("Laporan tidak ditemukan."), 5000));

        // A new report: with no folder for the photo the camera is not started; a capture cancelled
        // attaches nothing, nor does the last report's photo; what happened is sent as typed.
        LaporanActivity baru = AppDriver.launch(LaporanActivity.class, null);
        assertTrue(AppDriver.waitFor(() -> ((Spinner) baru.findViewById(R.id.spinnerJenisLaporan)).getCount() == 5, 5000));
        // The first tap runs inside withoutPictureFolder; the toast and the empty start list show
        // that no camera was asked for.
        AppDriver.withoutPictureFolder("Panic Button", () -> AppDriver.click(baru, R.id.imageFotoLaporan));
        assertEquals("Sorry! failed to capture image", AppDriver.toast());
        assertNull(shadowOf(baru).getNextStartedActivity());
        AppDriver.click(baru, R.id.imageFotoLaporan);
        // The camera intent started by the second tap is answered with RESULT_CANCELED and no
        // data.
        shadowOf(baru).receiveResult(shadowOf(baru).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        isi(baru);
        AppDriver.type(baru, R.id.txtInputLaporanApaYgTerjadi, "Uang sudah ditransfer, barang tidak dikirim");
        AppDriver.click(baru, R.id.btnLaporanKirim);
        // handedOn returns what the send passed on: no photo, and content JSON that carries the
        // typed text under apaygterjadi.
        assertNull(AppDriver.handedOn("foto"));
        String dikirim = (String) AppDriver.handedOn("content");
        assertTrue(dikirim, dikirim.contains("\"apaygterjadi\":\"Uang sudah ditransfer, barang tidak dikirim\""));
    }

    @Test
    public void tanpaServerBelumTerdaftarDanDitolak() throws Exception {
        // The form starts with the back end unreachable and only a push id prepared; the positive
        // click answers the dialog that this start leaves open.
        AppDriver.preparePhone("push-i10-laporan2");
        LaporanActivity laporan = AppDriver.launchWithoutServer(LaporanActivity.class, null);
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Spinner jenis = laporan.findViewById(R.id.spinnerJenisLaporan);
        assertTrue(AppDriver.waitFor(() -> jenis.getCount() == 5, 5000));

        AppDriver.click(laporan, R.id.btnLaporanKirim);
        assertTrue(AppDriver.screen(laporan), AppDriver.texts(laporan).contains("Anda belum terdaftar"));
        // The negative answer dismisses the unregistered dialog and keeps the form open for the
        // second half.
        AppDriver.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);

        // A registration the server does not know, and no GPS fix: the stored location is sent.
        new Warga("1099000000000001", "Sri Wahyuni", "Jl. Kenanga 9", "+6281210099999", "351000000000099").diHp();
        // Both static coordinates are cleared after the resident is set, so no earlier fix can be
        // sent.
        UserData.latitude = null;
        UserData.longitude = null;
        isi(laporan);
        AppDriver.click(laporan, R.id.btnLaporanKirim);
        Activity polres = AppDriver.follow(laporan);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(polres).contains("Polresta Pangkalpinang"), 5000));
        // Picks the second office this time, and the failed send shows its error code on the
        // office screen.
        AppDriver.tapRow(polres.findViewById(R.id.listViewKantor), 1);
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(() -> AppDriver.screen(polres).contains("(Error code: #005)"), 5000));
    }

    /** Taps a day in the date picker opened under that tag, then its OK. */
    static void tanggal(Activity a, String tag, int tahun, int bulan, int hari) {
        // Looks the picker up by the tag the form gave it. onDayOfMonthSelected sets the date as
        // if that day were tapped, with the month passed through unchanged (2 here).
        DatePickerDialog d = (DatePickerDialog) a.getFragmentManager().findFragmentByTag(tag);
        d.onDayOfMonthSelected(tahun, bulan, hari);
        ok(a, tag);
    }

    static void ok(Activity a, String tag) {
        android.app.DialogFragment f = (android.app.DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        // OK is found by the picker library's own id inside the dialog, not by an id from the
        // app's R.
        f.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        AppDriver.idle();
    }

    static void isi(LaporanActivity laporan) {
        AppDriver.type(laporan, R.id.txtInputLaporanNama, "Budi Santoso");
        AppDriver.type(laporan, R.id.txtInputLaporanTempatLahir, "Pangkalpinang");
        AppDriver.click(laporan, R.id.txtInputLaporanTglLahir);
        // Only the birth date is picked; the incident date and time keep the pickers' defaults and
        // are just confirmed with OK.
        tanggal(laporan, "inputTanggalLahir", 1990, 2, 7);
        AppDriver.type(laporan, R.id.txtInputLaporanPekerjaan, "Pedagang");
        AppDriver.type(laporan, R.id.txtInputLaporanAlamat, "Jl. Melati 1");
        AppDriver.type(laporan, R.id.txtInputLaporanTelpFaxEmail, "081210000001");
        AppDriver.type(laporan, R.id.txtInputLaporanPendidikanTerakhir, "SMA");
        AppDriver.type(laporan, R.id.txtInputLaporanKewarganegaraan, "Indonesia");
        AppDriver.type(laporan, R.id.txtInputLaporanContent, "Pembeli menipu lewat bukti transfer palsu");
        AppDriver.click(laporan, R.id.txtInputLaporanTanggalKejadian);
        ok(laporan, "inputTanggalKejadian");
        AppDriver.click(laporan, R.id.txtInputLaporanWaktuKejadian);
        ok(laporan, "waktuKejadian");
        AppDriver.type(laporan, R.id.txtInputLaporanTempatKejadian, "Pasar Pagi");
        AppDriver.type(laporan, R.id.txtInputLaporanKerugianMateriil, "Rp 2.500.000");
    }
}
