/*
 * Tests chat with police offices: the office list, reached from the main screen or launched
 * directly, a conversation that sends text and photos, the office's replies, and a message
 * notification that opens the matching chat. Three static helpers are shared: daftarKantor waits
 * for the office list to fill, bukaChat taps a row and returns the chat screen that starts, and
 * pesan turns a conversation into one line per message. A resident must be registered and on the
 * phone before a chat opens or a message is accepted, and the unregistered cases are tested too.
 * Setup fixes the position in UserData, which decides which offices count as near.
 */
package com.lanridor.masyarakat.kantor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.AppTest;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.Warga;
import com.lanridor.masyarakat.activity.ChatActivity;
import com.lanridor.masyarakat.activity.Kantor.KantorDetailChatActivity;
import com.lanridor.masyarakat.activity.Notification.NotificationActivity;
import com.lanridor.masyarakat.entity.content.ChatContent;
import com.lanridor.masyarakat.entity.content.NotificationNewContent;
import com.lanridor.masyarakat.main.MainScreenTest;
import com.lanridor.masyarakat.service.OneSignal.MyOneSignalNotificationOpenedHandler;
import com.lanridor.masyarakat.utils.UserData;
import com.lanridor.masyarakat.utils.UserPref;
import com.lanridor.masyarakat.utils.database.DatabaseHelper;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubserver.StubServer;

/** Chat with police offices: the list of offices, one conversation, the office's replies and the message notification. */
public class ChatTest extends AppTest {

    @Before
    public void phone() {
        AppDriver.preparePhone("push-i11-chat");
        UserData.latitude = -2.13;
        UserData.longitude = 106.11;
    }

    /**
     * The list is returned only once it has rows, and the test fails if none appear within the
     * wait, so callers can index rows straight away.
     */
    static ListView daftarKantor(Activity chat) throws InterruptedException {
        ListView lv = (ListView) chat.findViewById(R.id.listNomorPenting);
        assertTrue(AppDriver.waitFor(() -> lv.getCount() > 0, 10000));
        return lv;
    }

    /**
     * The cast holds only when a resident is already on the phone; without one, the tap shows the
     * not-registered dialog and starts no chat.
     */
    static KantorDetailChatActivity bukaChat(Activity chat, int baris) throws Exception {
        AppDriver.tapRow(daftarKantor(chat), baris);
        return (KantorDetailChatActivity) AppDriver.follow(chat);
    }

    /**
     * Reads the adapter rather than the drawn rows, so messages scrolled off the screen still
     * count. Each line is the message mode, a space, then the text, or "foto" for any type other
     * than "text"; a sent photo gives "DELIVERED foto".
     */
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
        Activity main = MainScreenTest.tanpaBrosur();
        AppDriver.click(main, R.id.button_nomorpenting);
        Activity chat = AppDriver.follow(main);
        ListView lv = daftarKantor(chat);
        assertEquals("[Polresta Pangkalpinang, Jl. Ahmad Yani No. 2, Pangkalpinang]", AppDriver.row(lv, 0).toString());
        // With no resident on the phone, the tap raises the not-registered dialog instead of
        // opening a chat.
        AppDriver.tapRow(lv, 0);
        assertTrue(AppDriver.screen(chat), AppDriver.texts(chat).contains("Anda belum terdaftar"));
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        new Warga(ktp, "Warga Chat", "Jl. Balai 1", "081100000001", "351100000000001").daftar().diHp();
        KantorDetailChatActivity percakapan = bukaChat(chat, 0);
        assertTrue(AppDriver.screen(percakapan), AppDriver.texts(percakapan).contains("Polresta Pangkalpinang"));
        // An empty message starts no request, so the sending progress must stay GONE.
        AppDriver.type(percakapan, R.id.editTextChat, "");
        AppDriver.click(percakapan, R.id.btnSend);
        assertEquals(View.GONE, percakapan.findViewById(R.id.layoutProgressMengirim).getVisibility());
        AppDriver.type(percakapan, R.id.editTextChat, "Ada kecelakaan di Jl. Merdeka");
        AppDriver.click(percakapan, R.id.btnSend);
        // A text shows as DELIVERED once the server has accepted it.
        assertTrue(pesan(percakapan), AppDriver.waitFor(() -> pesan(percakapan).endsWith("DELIVERED Ada kecelakaan di Jl. Merdeka\n"), 10000));

        AppDriver.click(percakapan, R.id.btnCamera);
        // Confirming the dialog after the camera tap goes on to the photo, which is then sent as a
        // message of its own.
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        AppDriver.photo(percakapan);
        assertTrue(pesan(percakapan), AppDriver.waitFor(() -> pesan(percakapan).endsWith("DELIVERED foto\n"), 10000));

        // The stub server queues a reply from an office for this resident. The main screen is
        // opened again, and the test waits for the stored count to read "3" and for the database
        // to hold three rows: the two sent messages and the reply.
        StubServer.balasChat(ktp, "2", "Petugas segera ke lokasi");
        Activity mainLagi = MainScreenTest.tanpaBrosur();
        assertTrue(AppDriver.waitFor(() -> "3".equals(UserPref.getJumlahChatDiterima(AppDriver.context())), 10000));
        AppDriver.click(mainLagi, R.id.button_nomorpenting);
        Activity chatLagi = AppDriver.follow(mainLagi);
        DatabaseHelper db = new DatabaseHelper(AppDriver.context());
        assertTrue(AppDriver.waitFor(() -> db.countAllData() == 3, 10000));
        KantorDetailChatActivity balasan = bukaChat(chatLagi, 0);
        // The messages come back in the order they happened, the reply after both sends.
        assertEquals("DELIVERED Ada kecelakaan di Jl. Merdeka\nDELIVERED foto\nRECEIVED Petugas segera ke lokasi\n", pesan(balasan));
    }

    @Test
    public void eachSendKeepsItsTextAndTimeAFailedOneIsNotDeliveredAndAPhotoOutlivesTheScreen() throws Exception {
        new Warga("1100000000000003", "Warga Kamera", "Jl. Balai 3", "081100000003", "351100000000003").daftar().diHp();
        Activity daftar = AppDriver.launch(ChatActivity.class, null);
        AppDriver.tapRow(daftarKantor(daftar), 0);
        // The chat screen is built through an ActivityController instead of being followed, so
        // that it can be recreated later with both the old and the new instance in reach.
        ActivityController<KantorDetailChatActivity> c = Robolectric.buildActivity(KantorDetailChatActivity.class,
                shadowOf(daftar).getNextStartedActivity()).setup();
        KantorDetailChatActivity chat = c.get();
        // A second message sent before the first is answered: each keeps its own text; at noon the time reads PM.
        AppDriver.atHour(12, () -> {
            AppDriver.type(chat, R.id.editTextChat, "Ada kecelakaan di Jl. Merdeka");
            // The second text is typed right after the first tap, while that send is still under
            // way, so each message must keep the text it had when its own send button was pressed.
            chat.findViewById(R.id.btnSend).performClick();
            AppDriver.type(chat, R.id.editTextChat, "Dua mobil, satu terbalik");
            AppDriver.click(chat, R.id.btnSend);
            assertTrue(pesan(chat), AppDriver.waitFor(() -> pesan(chat).equals(
                    "DELIVERED Ada kecelakaan di Jl. Merdeka\nDELIVERED Dua mobil, satu terbalik\n"), 10000));
            List<String> baris = AppDriver.row((ListView) chat.findViewById(R.id.listViewChat), 0);
            // The time is the row's second text; at hour 12 it must read "12:mm PM", noon counting
            // as PM on the 12-hour clock.
            assertTrue(baris.toString(), baris.get(1).matches("12:\\d\\d PM"));
        });
        // A send that fails after them is not shown as delivered.
        AppDriver.withoutServer(() -> {
            AppDriver.type(chat, R.id.editTextChat, "Halo?");
            AppDriver.click(chat, R.id.btnSend);
            // The failed send is reported as an error carrying that code, and its text must then
            // be missing from the conversation.
            assertTrue(AppDriver.waitFor(() -> AppDriver.screen(chat).contains("(Error code: #004)"), 10000));
        });
        assertFalse(pesan(chat), pesan(chat).contains("Halo?"));

        // No folder for the photo: the camera is not started.
        AppDriver.withoutPictureFolder("Panic Button Chat", () -> {
            AppDriver.click(chat, R.id.btnCamera);
            AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        });
        // The toast is the only trace of the camera that could not start; no message is added.
        assertEquals("Gagal mengambil foto dari kamera", AppDriver.toast());
        // The screen recreated while the camera is open: the photo is sent, kept and shown.
        AppDriver.click(chat, R.id.btnCamera);
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Recreating the screen while the camera is open replaces the activity, and the photo
        // result is then delivered for the new one.
        c.recreate();
        KantorDetailChatActivity baru = c.get();
        AppDriver.photo(chat, baru);
        assertTrue(pesan(baru), AppDriver.waitFor(() -> pesan(baru).endsWith("DELIVERED foto\n"), 10000));
        // Three rows are stored: the two texts and this photo; the failed send and the camera that
        // did not start stored nothing.
        assertEquals(3, new DatabaseHelper(AppDriver.context()).countAllData());
        // An office's message reaches the screen shown, not the one closed by the recreation.
        LocalBroadcastManager.getInstance(AppDriver.context()).sendBroadcast(new Intent("chatreceived-update").putExtra("kantor_polisi_id",
                baru.getIntent().getStringExtra("kantor_polisi_id")).putExtra("message", "Foto diterima").putExtra("type", "text"));
        AppDriver.idle();
        assertTrue(pesan(baru), pesan(baru).endsWith("RECEIVED Foto diterima\n"));
        // (the closed screen's list is off the window: its adapter is what would have grown)
        assertEquals(2, ((ListView) chat.findViewById(R.id.listViewChat)).getAdapter().getCount());
    }

    @Test
    public void aRetryAfterNoServerLoadsTheListNoneNearOffersTheNearestAndARefusedSendIsShown() throws Exception {
        Activity gagal = AppDriver.launchWithoutServer(ChatActivity.class, null);
        // The positive button retries, and the three offices show that the retry loaded the list.
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(() -> ((ListView) gagal.findViewById(R.id.listNomorPenting)).getCount() == 3, 10000));

        // A position with no office near it, as the empty list and the visible nearest-office
        // button that follow show.
        UserData.latitude = -6.18;
        UserData.longitude = 106.83;
        Activity chat = AppDriver.launch(ChatActivity.class, null);
        assertTrue(AppDriver.waitFor(() -> chat.findViewById(R.id.btnChatTerdekat).getVisibility() == View.VISIBLE, 10000));
        assertEquals(0, ((ListView) chat.findViewById(R.id.listNomorPenting)).getCount());
        AppDriver.click(chat, R.id.btnChatTerdekat);
        Activity terdekat = AppDriver.follow(chat);
        ListView lv = daftarKantor(terdekat);
        assertTrue(AppDriver.row(lv, 0).contains("Polres Bangka Selatan"));

        // This resident is set up with mendaftar() instead of daftar(), and the server refuses the
        // send as not registered.
        new Warga("1100000000000002", "Warga Terdekat", "Jl. Balai 2", "081100000002", "351100000000002").mendaftar().diHp();
        KantorDetailChatActivity percakapan = bukaChat(terdekat, 0);
        AppDriver.type(percakapan, R.id.editTextChat, "Apakah kantor buka hari Minggu?");
        AppDriver.click(percakapan, R.id.btnSend);
        assertTrue(AppDriver.screen(percakapan), AppDriver.waitFor(() -> AppDriver.texts(percakapan).contains("Anda belum terdaftar."), 10000));
        // After the refusal the conversation stays empty, so a refused message is never shown as
        // sent.
        assertEquals("", pesan(percakapan));
    }

    @Test
    public void aMessageNotificationOpensTheChatItBelongsTo() throws Exception {
        // A notification open result is built by hand with only a title and body. The body holds
        // three parts joined by "-split-": a message, the office name and the office id.
        OSNotificationOpenResult hasil = new OSNotificationOpenResult();
        hasil.notification = new OSNotification();
        hasil.notification.payload = new OSNotificationPayload();
        hasil.notification.payload.title = "Ada pesan masuk dari kantor polisi";
        hasil.notification.payload.body = "Silahkan datang ke kantor-split-Polres Bangka-split-4";
        // The same notification is stored in the database so that the inbox screen has a row to
        // open.
        new DatabaseHelper(AppDriver.context()).insertNotif(new NotificationNewContent(null, hasil.notification.payload.title,
                hasil.notification.payload.body, "2026-05-05 08:00:00"));
        Activity kotakMasuk = AppDriver.launch(NotificationActivity.class, null);

        // The handler gets the inbox activity and the application context; the chat it starts is
        // read from the application's started activities.
        new MyOneSignalNotificationOpenedHandler(kotakMasuk, AppDriver.context().getApplicationContext()).notificationOpened(hasil);
        Intent buka = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity percakapan = AppDriver.launch(KantorDetailChatActivity.class, buka);
        assertTrue(AppDriver.screen(percakapan), AppDriver.texts(percakapan).contains("Polres Bangka"));
        assertEquals("4", percakapan.getIntent().getStringExtra("kantor_polisi_id"));

        AppDriver.click(kotakMasuk, R.id.btnNotifDetail);
        Intent dariKotakMasuk = shadowOf(kotakMasuk).getNextStartedActivity();
        // Opening the same notification from the inbox must reach the same target: the chat class,
        // with the office name and id taken from the split body.
        assertEquals(KantorDetailChatActivity.class.getName() + " Polres Bangka 4", dariKotakMasuk.getComponent().getClassName() + " "
                + dariKotakMasuk.getStringExtra("kantor_polisi_nama") + " " + dariKotakMasuk.getStringExtra("kantor_polisi_id"));
    }
}
