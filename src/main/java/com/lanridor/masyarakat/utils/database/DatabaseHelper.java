/*
 * SQLite helper at schema version 1 with two tables: chat, filtered by office id, and notif, whose
 * id the database assigns. Messages the user sends come in through sendChat with the caller's
 * mode, and server messages through receiveApiChat as RECEIVED; both go through insertChat. The
 * readers return lists in insertion order.
 */
package com.lanridor.masyarakat.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanridor.masyarakat.entity.content.ChatContent;
import com.lanridor.masyarakat.entity.content.ChatInsertContent;
import com.lanridor.masyarakat.entity.content.NotificationNewContent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Local store of chat messages (per office) and notifications. The database is created on first
 * use; createDataBase only forces that.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "masyarakat.db";
    /**
     * Kept only so checkDataBase can find the database file.
     */
    private Context context;

    public DatabaseHelper(Context context) {
        // onCreate runs only when no database file exists; with version 1 and an empty onUpgrade,
        // the tables of an existing install are never altered.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // chat has no key or unique constraint, so storing the same server batch twice gives two
        // rows per message.
        db.execSQL("CREATE TABLE chat (id TEXT, type TEXT, message TEXT, user_no_ktp TEXT, kantor_polisi_id TEXT, create_at TEXT, mode TEXT)");
        // INTEGER PRIMARY KEY makes id an alias of rowid, so SQLite assigns increasing ids when
        // insertNotif leaves it out.
        db.execSQL("CREATE TABLE notif (id INTEGER PRIMARY KEY, title TEXT, message TEXT, create_at TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean checkDataBase() {
        // True only once the file exists, which happens after the first getReadableDatabase or
        // getWritableDatabase call, such as in createDataBase.
        return context.getDatabasePath(DB_NAME).exists();
    }

    public void createDataBase() throws IOException {
        getWritableDatabase();
    }

    //pesan yang dikirim user (mode DELIVERED)
    public void sendChat(ChatContent chat) {
        insertChat(chat.getId(), chat.getType(), chat.getMessage(), chat.getUser_no_ktp(), chat.getKantorPolisiID(), chat.getCreate_at(), chat.getMode());
    }

    //pesan dari kantor polisi yang diambil dari server
    public void receiveApiChat(ArrayList<ChatInsertContent> chats) {
        for (ChatInsertContent chat : chats) {
            insertChat(chat.getId(), chat.getType(), chat.getMessage(), chat.getUser_no_ktp(), chat.getKantorPolisiID(), chat.getCreate_at(), "RECEIVED");
        }
    }

    private void insertChat(String id, String type, String message, String noKtp, String kantorPolisiId, String createAt, String mode) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("type", type);
        values.put("message", message);
        values.put("user_no_ktp", noKtp);
        values.put("kantor_polisi_id", kantorPolisiId);
        values.put("create_at", createAt);
        values.put("mode", mode);
        getWritableDatabase().insert("chat", null, values);
    }

    //riwayat chat satu kantor, urut sesuai waktu disimpan
    public List<ChatContent> getAllData(String kantorPolisiId) {
        List<ChatContent> list = new ArrayList<>();
        // ORDER BY rowid keeps the order rows were stored, so sent and received messages
        // interleave as saved, not by create_at; an office with no rows yields an empty list.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, type, message, user_no_ktp, kantor_polisi_id, create_at, mode FROM chat WHERE kantor_polisi_id = ? ORDER BY rowid", new String[]{kantorPolisiId});
        while (cursor.moveToNext()) {
            list.add(new ChatContent(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
        }
        cursor.close();
        return list;
    }

    public long countAllData() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "chat");
    }

    //id notifikasi diberikan oleh database, id dari pemanggil tidak disimpan
    public void insertNotif(NotificationNewContent notif) {
        ContentValues values = new ContentValues();
        values.put("title", notif.getTitle());
        values.put("message", notif.getMessage());
        values.put("create_at", notif.getCreate_at());
        getWritableDatabase().insert("notif", null, values);
    }

    public List<NotificationNewContent> getAllNotif() {
        List<NotificationNewContent> list = new ArrayList<>();
        // id is INTEGER but read with getString, so it reaches NotificationNewContent as decimal
        // text, for example 7 becomes "7", the form deleteDataNotif takes back.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, title, message, create_at FROM notif ORDER BY id", null);
        while (cursor.moveToNext()) {
            list.add(new NotificationNewContent(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        return list;
    }

    public void deleteDataNotif(String id) {
        // SQLite's integer affinity turns the text "7" into 7 for this comparison, so the row
        // matches; an unknown id deletes nothing.
        getWritableDatabase().delete("notif", "id = ?", new String[]{id});
    }

    public void deleteAllDataNotif() {
        // A null where clause deletes every notif row; chat rows stay.
        getWritableDatabase().delete("notif", null, null);
    }
}
