package com.lanridor.masyarakat.kantor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.AppTestRunner;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.ChatActivity;
import com.lanridor.masyarakat.activity.MainNavigationActivity;
import com.lanridor.masyarakat.activity.Kantor.KantorDetailChatActivity;
import com.lanridor.masyarakat.activity.Notification.NotificationActivity;
import com.lanridor.masyarakat.entity.content.ChatContent;
import com.lanridor.masyarakat.entity.content.NotificationNewContent;
import com.lanridor.masyarakat.service.OneSignal.MyOneSignalNotificationOpenedHandler;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserHttp;
import com.lanridor.masyarakat.utils.UserPref;
import com.lanridor.masyarakat.utils.database.DatabaseHelper;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;

import stubserver.StubServer;

/** Chat with police offices: the list of offices, one conversation, the office's replies and the message notification. */
@RunWith(AppTestRunner.class)
public class ChatTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @Before
    public void phone() {
        AppDriver.preparePhone("push-i11-chat");
        UserData.latitude = -2.13;
        UserData.longitude = 106.11;
    }

    /** Signs up as the sign-up screens do (Register with a KTP photo, then the SMS code to verifikasi) and stores it in UserPref. */
    static void daftar(String ktp, String nohp, boolean verifikasi) throws Exception {
        File foto = File.createTempFile("ktp", ".jpg");
        Files.write(foto.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        String imei = "35" + ktp.substring(3);
        kirim("Register", new Param("no_ktp", ktp), new Param("nama", "Warga " + ktp), new Param("alamat", "Jl. Balai " + ktp),
                new Param("nohp", nohp), new Param("kota", "1"), new Param("imei", imei), new Param("foto_ktp", foto));
        UserPref.setRegistered(AppDriver.context(), true, ktp, "push-i11-chat", "push-i11-chat", "Warga " + ktp, nohp, "1",
                "Kota Pangkalpinang", "Jl. Balai " + ktp, imei, "-2.1291", "106.1138");
        if (verifikasi) {
            kirim("verifikasi", new Param("no_ktp", ktp), new Param("imei", imei), new Param("verification_code", StubServer.kodeSms(ktp)));
            UserPref.setVerified(AppDriver.context());
        }
    }

    static void kirim(String api, Param... params) {
        String[] jawab = new String[1];
        HttpRequest<Object> request = new HttpRequest<>(true, UserHttp.server_url + "/index.php/api/" + api, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object o) {
                jawab[0] = o.toString();
            }

            @Override
            public void onError(String s) {
                jawab[0] = s;
            }
        });
        ArrayList<Param> list = new ArrayList<>();
        for (Param p : params) {
            list.add(p);
        }
        request.addParameterListParam(list);
        request.execute();
        assertTrue(jawab[0], String.valueOf(jawab[0]).contains("\"response\":true"));
    }

    static ListView daftarKantor(Activity chat) throws InterruptedException {
        ListView lv = (ListView) chat.findViewById(R.id.listNomorPenting);
        assertTrue(AppDriver.waitFor(() -> lv.getCount() > 0, 10000));
        return lv;
    }

    static KantorDetailChatActivity bukaChat(Activity chat, int baris) throws Exception {
        ListView lv = daftarKantor(chat);
        lv.performItemClick(lv.getAdapter().getView(baris, null, lv), baris, baris);
        return (KantorDetailChatActivity) AppDriver.follow(chat);
    }

    static String pesan(KantorDetailChatActivity chat) {
        ListView lv = (ListView) chat.findViewById(R.id.listViewChat);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lv.getCount(); i++) {
            ChatContent c = (ChatContent) lv.getAdapter().getItem(i);
            b.append(c.getMode()).append(' ').append(c.getType().equals("text") ? c.getMessage() : "foto").append('\n');
        }
        return b.toString();
    }

    @Test
    public void nomorPentingListsTheNearChatOfficesAndAConversationSendsTextAndPhotoAndGetsTheReply() throws Exception {
        String ktp = "1100000000000001";
        Activity main = AppDriver.launch(MainNavigationActivity.class, null);
        AppDriver.click(main, R.id.button_nomorpenting);
        Activity chat = AppDriver.follow(main);
        ListView lv = daftarKantor(chat);
        assertEquals("[Polresta Pangkalpinang, Jl. Ahmad Yani No. 2, Pangkalpinang]", AppDriver.texts(lv.getAdapter().getView(0, null, lv)).toString());
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        assertTrue(AppDriver.screen(chat), AppDriver.texts(chat).contains("Anda belum terdaftar"));
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        daftar(ktp, "081100000001", true);
        KantorDetailChatActivity percakapan = bukaChat(chat, 0);
        assertTrue(AppDriver.screen(percakapan), AppDriver.texts(percakapan).contains("Polresta Pangkalpinang"));
        AppDriver.type(percakapan, R.id.editTextChat, "");
        AppDriver.click(percakapan, R.id.btnSend);
        assertEquals(View.GONE, percakapan.findViewById(R.id.layoutProgressMengirim).getVisibility());
        AppDriver.type(percakapan, R.id.editTextChat, "Ada kecelakaan di Jl. Merdeka");
        AppDriver.click(percakapan, R.id.btnSend);
        assertTrue(pesan(percakapan), AppDriver.waitFor(() -> pesan(percakapan).endsWith("DELIVERED Ada kecelakaan di Jl. Merdeka\n"), 10000));

        AppDriver.click(percakapan, R.id.btnCamera);
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent kamera = shadowOf(percakapan).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, kamera.getAction());
        Files.write(new File(KantorDetailChatActivity.imagePath).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(percakapan).receiveResult(kamera, Activity.RESULT_OK, null);
        assertTrue(pesan(percakapan), AppDriver.waitFor(() -> pesan(percakapan).endsWith("DELIVERED foto\n"), 10000));

        StubServer.balasChat(ktp, "2", "Petugas segera ke lokasi");
        Activity mainLagi = AppDriver.launch(MainNavigationActivity.class, null);
        assertTrue(AppDriver.waitFor(() -> "3".equals(UserPref.getJumlahChatDiterima(AppDriver.context())), 10000));
        AppDriver.click(mainLagi, R.id.button_nomorpenting);
        Activity chatLagi = AppDriver.follow(mainLagi);
        DatabaseHelper db = new DatabaseHelper(AppDriver.context());
        assertTrue(AppDriver.waitFor(() -> db.countAllData() == 3, 10000));
        KantorDetailChatActivity balasan = bukaChat(chatLagi, 0);
        assertEquals("DELIVERED Ada kecelakaan di Jl. Merdeka\nDELIVERED foto\nRECEIVED Petugas segera ke lokasi\n", pesan(balasan));
    }

    @Test
    public void aRetryAfterNoServerLoadsTheListNoneNearOffersTheNearestAndARefusedSendIsShown() throws Exception {
        StubServer.stop();
        Activity gagal = AppDriver.launch(ChatActivity.class, null);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(gagal).contains(gagal.getString(R.string.dialog_error_gagalterhubungserver_title)), 10000));
        StubServer.start(URI.create(UserHttp.server_url).getPort());
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(() -> ((ListView) gagal.findViewById(R.id.listNomorPenting)).getCount() == 3, 10000));

        UserData.latitude = -6.18;
        UserData.longitude = 106.83;
        Activity chat = AppDriver.launch(ChatActivity.class, null);
        assertTrue(AppDriver.waitFor(() -> chat.findViewById(R.id.btnChatTerdekat).getVisibility() == View.VISIBLE, 10000));
        assertEquals(0, ((ListView) chat.findViewById(R.id.listNomorPenting)).getCount());
        AppDriver.click(chat, R.id.btnChatTerdekat);
        Activity terdekat = AppDriver.follow(chat);
        ListView lv = daftarKantor(terdekat);
        assertTrue(AppDriver.texts(lv.getAdapter().getView(0, null, lv)).contains("Polres Bangka Selatan"));

        daftar("1100000000000002", "081100000002", false);
        KantorDetailChatActivity percakapan = bukaChat(terdekat, 0);
        AppDriver.type(percakapan, R.id.editTextChat, "Apakah kantor buka hari Minggu?");
        AppDriver.click(percakapan, R.id.btnSend);
        assertTrue(AppDriver.screen(percakapan), AppDriver.waitFor(() -> AppDriver.texts(percakapan).contains("Anda belum terdaftar."), 10000));
        assertEquals("", pesan(percakapan));
    }

    @Test
    public void aMessageNotificationOpensTheChatItBelongsTo() throws Exception {
        OSNotificationOpenResult hasil = new OSNotificationOpenResult();
        hasil.notification = new OSNotification();
        hasil.notification.payload = new OSNotificationPayload();
        hasil.notification.payload.title = "Ada pesan masuk dari kantor polisi";
        hasil.notification.payload.body = "Silahkan datang ke kantor-split-Polres Bangka-split-4";
        new DatabaseHelper(AppDriver.context()).insertNotif(new NotificationNewContent(null, hasil.notification.payload.title,
                hasil.notification.payload.body, "2026-05-05 08:00:00"));
        Activity kotakMasuk = AppDriver.launch(NotificationActivity.class, null);

        new MyOneSignalNotificationOpenedHandler(kotakMasuk, AppDriver.context().getApplicationContext()).notificationOpened(hasil);
        Intent buka = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity percakapan = AppDriver.launch(KantorDetailChatActivity.class, buka);
        assertTrue(AppDriver.screen(percakapan), AppDriver.texts(percakapan).contains("Polres Bangka"));
        assertEquals("4", percakapan.getIntent().getStringExtra("kantor_polisi_id"));

        AppDriver.click(kotakMasuk, R.id.btnNotifDetail);
        Intent dariKotakMasuk = shadowOf(kotakMasuk).getNextStartedActivity();
        assertEquals(KantorDetailChatActivity.class.getName() + " Polres Bangka 4", dariKotakMasuk.getComponent().getClassName() + " "
                + dariKotakMasuk.getStringExtra("kantor_polisi_nama") + " " + dariKotakMasuk.getStringExtra("kantor_polisi_id"));
    }
}
