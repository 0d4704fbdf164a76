/*
 * Checks DatabaseHelper's local tables on a fresh database: chat rows stored per office id in
 * insertion order, with sent messages marked as the user's and server replies not, and
 * notification rows that can be read back, deleted one at a time by their stored id, or cleared
 * all together.
 */
package com.lanridor.masyarakat.utils.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.lanridor.masyarakat.AppTestRunner;
import com.lanridor.masyarakat.entity.content.ChatContent;
import com.lanridor.masyarakat.entity.content.ChatInsertContent;
import com.lanridor.masyarakat.entity.content.NotificationNewContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The local store: chat history per office, the chat count, and notifications. */
@RunWith(AppTestRunner.class)
public class DatabaseHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void chatHistoryIsPerOfficeInOrderAndKeepsWhoSentIt() throws Exception {
        DatabaseHelper db = new DatabaseHelper(context);
        // No database exists until createDataBase runs, after which checkDataBase finds it.
        assertFalse(db.checkDataBase());
        db.createDataBase();
        assertTrue(db.checkDataBase());

        // Sent messages carry no id; the fifth argument is the office id, so these two go to
        // offices 7 and 8.
        db.sendChat(new ChatContent(null, "text", "Lapor pak", "Budi", "7", "2024-05-01 12:30:00", "DELIVERED"));
        db.sendChat(new ChatContent(null, "image", "/foto/a.jpg", "Budi", "8", "2024-05-01 12:31:00", "DELIVERED"));
        // A server reply is parsed with Gson from the API's field names and stored through
        // receiveApiChat; it keeps its server id "41" and is not marked as the user's.
        ChatInsertContent balasan = new Gson().fromJson("{\"id\":\"41\",\"type\":\"text\",\"message\":\"Segera kami tangani\","
                + "\"user_no_ktp\":\"1971\",\"kantor_polisi_id\":\"7\",\"create_at\":\"2024-05-01 12:40:00\"}", ChatInsertContent.class);
        db.receiveApiChat(new ArrayList<>(Arrays.asList(balasan)));

        // a second helper reads what the first stored
        List<ChatContent> kantor7 = new DatabaseHelper(context).getAllData("7");
        // Office 7 holds the sent message, then the reply, in insertion order; office 8's image
        // does not appear here.
        assertEquals(2, kantor7.size());
        assertEquals("Lapor pak", kantor7.get(0).getMessage());
        assertTrue(kantor7.get(0).isMe());
        assertEquals("2024-05-01 12:30:00", kantor7.get(0).getCreate_at());
        assertEquals("Segera kami tangani", kantor7.get(1).getMessage());
        assertEquals("41", kantor7.get(1).getId());
        assertEquals("text", kantor7.get(1).getType());
        assertFalse(kantor7.get(1).isMe());
        assertEquals("image", db.getAllData("8").get(0).getType());
        // The chat count spans all offices: two for office 7 plus one for office 8.
        assertEquals(3, db.countAllData());
    }

    @Test
    public void notificationsAreStoredAndDeletedOneByOneOrAll() {
        DatabaseHelper db = new DatabaseHelper(context);
        // The count of 0 shows this test starts with none of the other test's chats.
        assertEquals(0, db.countAllData());
        db.insertNotif(new NotificationNewContent("0", "pesan masuk dari kantor polisi", "x-split-Polres-split-7", "2024-05-01 08:00:00"));
        db.insertNotif(new NotificationNewContent("0", "pesan masuk dari response pengaduan", "x-split-12", "2024-05-01 09:00:00"));
        db.insertNotif(new NotificationNewContent("0", "Info Dini", "banjir", "2024-05-01 10:00:00"));

        // Rows come back in insertion order, with title, message and time as stored.
        List<NotificationNewContent> semua = db.getAllNotif();
        assertEquals(3, semua.size());
        assertEquals("pesan masuk dari kantor polisi", semua.get(0).getTitle());
        assertEquals("x-split-Polres-split-7", semua.get(0).getMessage());
        assertEquals("2024-05-01 08:00:00", semua.get(0).getCreate_at());

        // the same id from the caller does not make one delete remove every row
        db.deleteDataNotif(semua.get(1).getId());
        List<NotificationNewContent> sisa = db.getAllNotif();
        assertEquals(2, sisa.size());
        assertEquals("pesan masuk dari kantor polisi", sisa.get(0).getTitle());
        assertEquals("Info Dini", sisa.get(1).getTitle());

        db.deleteAllDataNotif();
        // Clearing all leaves an empty list rather than null.
        assertTrue(db.getAllNotif().isEmpty());
    }
}
