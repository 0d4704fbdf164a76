package com.lanridor.masyarakat.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.AppTestRunner;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.LaporanActivity;
import com.lanridor.masyarakat.activity.PilihPolresActivity;
import com.lanridor.masyarakat.activity.QrcodeZoomActivity;
import com.lanridor.masyarakat.activity.Notification.NotificationActivity;
import com.lanridor.masyarakat.activity.Notification.NotificationDetailActivity;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.net.URI;

import stubserver.StubServer;

/** Jobs 1-3: a police report from its form through the office choice into the inbox, its detail and its cancelling. */
@RunWith(AppTestRunner.class)
public class LaporanTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @Test
    public void laporanSampaiKotakMasukLaluDibatalkan() throws Exception {
        AppDriver.preparePhone("push-i10-laporan");
        Warga.daftar("Budi Santoso");
        LaporanActivity laporan = AppDriver.launch(LaporanActivity.class, null);
        Spinner jenis = laporan.findViewById(R.id.spinnerJenisLaporan);
        assertTrue(AppDriver.waitFor(() -> jenis.getCount() == 5, 5000));
        jenis.setSelection(1);
        AppDriver.idle();
        assertEquals("Cara pelaku menipu, kerugian yang diderita, nomor atau akun pelaku",
                ((EditText) laporan.findViewById(R.id.txtInputLaporanContent)).getHint().toString());

        AppDriver.click(laporan, R.id.btnLaporanKirim);
        assertTrue(AppDriver.screen(laporan), AppDriver.texts(laporan).contains("Nama belum diisi"));
        ImageView foto = laporan.findViewById(R.id.imageFotoLaporan);
        Object kosong = foto.getDrawable();
        AppDriver.click(laporan, R.id.imageFotoLaporan);
        potret(laporan);
        assertNotSame(kosong, foto.getDrawable());
        isi(laporan);
        AppDriver.click(laporan, R.id.btnLaporanKirim);

        Activity polres = AppDriver.follow(laporan);
        assertEquals("laporan", polres.getIntent().getStringExtra("mode"));
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(polres).contains("Polresta Pangkalpinang"), 5000));
        kirimKe(polres, 0);
        assertEquals("Kirim Laporan?", AppDriver.texts(polres).get(AppDriver.texts(polres).size() - 4));
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(() -> shadowOf(polres).peekNextStartedActivity() != null, 5000));

        Activity kotak = AppDriver.follow(polres);
        assertEquals(NotificationActivity.class, kotak.getClass());
        String kode = ((android.widget.TextView) kotak.findViewById(R.id.txtNotificationCode)).getText().toString();
        assertTrue(AppDriver.screen(kotak), AppDriver.texts(kotak).contains("Laporan Penipuan") && kode.startsWith("LP"));
        AppDriver.click(kotak, R.id.btnNotifDetail);
        Activity detail = AppDriver.follow(kotak);
        assertEquals(NotificationDetailActivity.class, detail.getClass());
        assertTrue(AppDriver.screen(detail), AppDriver.texts(detail).contains(kode) && AppDriver.texts(detail).contains("Laporan Penipuan"));
        AppDriver.click(detail, R.id.imgNotifDetailQRCode);
        assertNotNull(QrcodeZoomActivity.qrcodeBitmap);
        assertEquals("QR Code", AppDriver.texts(AppDriver.follow(detail)).get(0));

        AppDriver.click(detail, R.id.btnNotifDetailCancel);
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null, 5000));
        Activity kosongLagi = AppDriver.follow(detail);
        assertEquals(NotificationActivity.class, kosongLagi.getClass());
        assertEquals(0, ((ListView) kosongLagi.findViewById(R.id.list_notification)).getCount());
        // The cancelled report is gone from the server: cancelling it again is refused with its message.
        Activity lagi = AppDriver.launch(NotificationDetailActivity.class, detail.getIntent());
        AppDriver.click(lagi, R.id.btnNotifDetailCancel);
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(lagi).contains("Laporan tidak ditemukan."), 5000));
    }

    @Test
    public void tanpaServerBelumTerdaftarDanDitolak() throws Exception {
        AppDriver.preparePhone("push-i10-laporan2");
        int port = URI.create(UserHttp.server_url).getPort();
        StubServer.stop();
        LaporanActivity laporan;
        try {
            laporan = AppDriver.launch(LaporanActivity.class, null);
            assertTrue(AppDriver.waitFor(() -> AppDriver.texts(laporan).contains(laporan.getString(R.string.dialog_error_gagalterhubungserver_title)), 5000));
        } finally {
            StubServer.start(port);
        }
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Spinner jenis = laporan.findViewById(R.id.spinnerJenisLaporan);
        assertTrue(AppDriver.waitFor(() -> jenis.getCount() == 5, 5000));

        AppDriver.click(laporan, R.id.btnLaporanKirim);
        assertTrue(AppDriver.screen(laporan), AppDriver.texts(laporan).contains("Anda belum terdaftar"));
        AppDriver.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);

        // A registration the (restarted) server does not know, and no GPS fix: the stored location is sent.
        UserPref.setRegistered(AppDriver.context(), true, "1099000000000001", null, null, "Sri Wahyuni", "+6281210099999", "1",
                "Kota Pangkalpinang", "Jl. Kenanga 9", "351000000000099", "-2.1291", "106.1138");
        UserData.latitude = null;
        UserData.longitude = null;
        isi(laporan);
        AppDriver.click(laporan, R.id.btnLaporanKirim);
        Activity polres = AppDriver.follow(laporan);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(polres).contains("Polresta Pangkalpinang"), 5000));
        kirimKe(polres, 1);
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(() -> AppDriver.screen(polres).contains("(Error code: #005)"), 5000));
    }

    /** Taps the office in that row of PilihPolresActivity's list. */
    static void kirimKe(Activity polres, int baris) {
        ListView list = polres.findViewById(R.id.listViewKantor);
        list.performItemClick(list.getChildAt(baris), baris, baris);
        AppDriver.idle();
    }

    /** The camera the app started writes a picture where the app asked and returns OK. */
    static void potret(Activity a) throws Exception {
        Intent kamera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, kamera.getAction());
        Warga.jpeg(new File(((Uri) kamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(kamera, Activity.RESULT_OK, null);
        AppDriver.idle();
    }

    /** Taps a day in the date picker opened under that tag, then its OK. */
    static void tanggal(Activity a, String tag, int tahun, int bulan, int hari) {
        DatePickerDialog d = (DatePickerDialog) a.getFragmentManager().findFragmentByTag(tag);
        d.onDayOfMonthSelected(tahun, bulan, hari);
        ok(a, tag);
    }

    static void ok(Activity a, String tag) {
        android.app.DialogFragment f = (android.app.DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        f.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        AppDriver.idle();
    }

    static void isi(LaporanActivity laporan) {
        AppDriver.type(laporan, R.id.txtInputLaporanNama, "Budi Santoso");
        AppDriver.type(laporan, R.id.txtInputLaporanTempatLahir, "Pangkalpinang");
        AppDriver.click(laporan, R.id.txtInputLaporanTglLahir);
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
