/*
 * Keeps notifications and private letters in a SQLite database with two tables, notify and letter,
 * which share the columns id, title, content and time and a deleted flag; letter also has
 * read_state. One helper is kept per application context, and the old one is closed and replaced
 * when a different application context comes in. Adds use the server id as the primary key and
 * ignore conflicts, so adding a known id changes nothing. Removal only sets deleted to 1, and both
 * list reads skip those rows and sort them by time text, newest first.
 */
package com.selrovan.usersdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of the notifications and private letters fetched by YYHMessageService, one per
 * application context. Rows are keyed by the server's id; a deleted row stays, marked deleted, so a
 * later fetch that brings it again does not store it as new.
 */
public class NotifyStore extends SQLiteOpenHelper {
    /**
     * Read and replaced only inside the synchronized getInstance.
     */
    private static NotifyStore instance;
    private final Context appContext;

    private NotifyStore(Context appContext) {
        super(appContext, "yyh_notify.db", null, 1);
        this.appContext = appContext;
    }

    public static synchronized NotifyStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new store is made on the first call, or when the application context object differs
        // from the one held.
        if (instance == null || instance.appContext != app) {
            if (instance != null) {
                // The replaced helper is closed first so that its open database connection is
                // released.
                instance.close();
            }
            instance = new NotifyStore(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because id is the INTEGER PRIMARY KEY, each server id can be stored once; deleted
        // defaults to 0, so a new row is visible.
        db.execSQL("CREATE TABLE notify (id INTEGER PRIMARY KEY, title TEXT, content TEXT, time TEXT,"
                + " deleted INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE letter (id INTEGER PRIMARY KEY, title TEXT, content TEXT, time TEXT,"
                + " read_state INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the notification unless one with its id is already there; true when stored. */
    boolean addNotification(NotifyMessage message) {
        return insert("notify", values(message));
    }

    /** Stores the letter unless one with its id is already there; true when stored. */
    boolean addPrivateLetter(PrivateLetter letter) {
        ContentValues values = values(letter);
        // read_state is the only column that letters alone have; values(NotifyMessage) fills the
        // shared columns and accepts a PrivateLetter, since it is a subclass.
        values.put("read_state", letter.readState);
        return insert("letter", values);
    }

    private static ContentValues values(NotifyMessage message) {
        ContentValues values = new ContentValues();
        values.put("id", message.id);
        values.put("title", message.title);
        values.put("content", message.content);
        values.put("time", message.time);
        return values;
    }

    private boolean insert(String table, ContentValues values) {
        // With CONFLICT_IGNORE an existing id makes the insert return -1, so false means the id
        // was already stored, including a row marked deleted, which therefore never comes back.
        // Other insert failures also give -1.
        return getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    /** Reads the columns id, title, content and time of the cursor's row into target. */
    private static <T extends NotifyMessage> T read(Cursor c, T target) {
        // Reads by column index, so each query must list id, title, content and time, in that
        // order, as its first four columns.
        target.id = c.getInt(0);
        target.title = c.getString(1);
        target.content = c.getString(2);
        target.time = c.getString(3);
        return target;
    }

    public List<NotifyMessage> getAll() {
        List<NotifyMessage> list = new ArrayList<NotifyMessage>();
        Cursor c = getReadableDatabase().query("notify", new String[] {"id", "title", "content", "time"},
                "deleted = 0", null, null, null, "time DESC, id DESC");
        try {
            while (c.moveToNext()) {
                list.add(read(c, new NotifyMessage()));
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            c.close();
        }
        return list;
    }

    public int remove(NotifyMessage message) {
        // Returns the number of rows marked, which is 0 when the id is not stored; the row stays,
        // so a later addNotification with this id is ignored.
        return markDeleted("notify", message.id);
    }

    public List<PrivateLetter> getPrivateLetters() {
        List<PrivateLetter> list = new ArrayList<PrivateLetter>();
        Cursor c = getReadableDatabase().query("letter",
                new String[] {"id", "title", "content", "time", "read_state"},
                "deleted = 0", null, null, null, "time DESC, id DESC");
        try {
            while (c.moveToNext()) {
                PrivateLetter letter = read(c, new PrivateLetter());
                // read_state is the fifth column in the query, read after the four shared ones.
                letter.readState = c.getInt(4);
                list.add(letter);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public int deletePrivateLetter(PrivateLetter letter) {
        return markDeleted("letter", letter.id);
    }

    private int markDeleted(String table, int id) {
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        // The update does not check the current flag, so marking a row that is already deleted
        // still counts 1.
        return getWritableDatabase().update(table, values, "id = ?", new String[] {String.valueOf(id)});
    }

    public void updatePrivateLetter(PrivateLetter letter) {
        ContentValues values = new ContentValues();
        values.put("read_state", letter.readState);
        // Only read_state is written; an id that is not stored changes nothing, and the row count
        // is not returned.
        getWritableDatabase().update("letter", values, "id = ?", new String[] {String.valueOf(letter.id)});
    }
}
