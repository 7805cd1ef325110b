/*
 * Stores TrackRecord rows in an SQLite table keyed by record id, through SQLiteOpenHelper, which
 * calls onCreate the first time the database file is opened. insert writes one row per record,
 * delete removes a row by id, and getRecords reads every row back into new TrackRecord objects.
 * The query has no ORDER BY, so rows come back in no guaranteed order.
 */
package com.valdanor.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valdanor.track.TrackRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the records that are not yet sent in an SQLite table of the app's own, so that they outlive
 * a restart.
 */
public class TrackStore extends SQLiteOpenHelper {

    private static final String DB_NAME = "valdanor_track.db";
    private static final String TABLE = "track_record";

    private TrackStore(Context context) {
        // Schema version 1 and no cursor factory.
        super(context, DB_NAME, null, 1);
    }

    public static TrackStore create(Context context) {
        // Keeps the application context rather than the caller's, so passing an Activity does not
        // tie the helper to that Activity's lifetime.
        return new TrackStore(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so a second record with an id already stored adds no row.
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, imp_id TEXT, content TEXT, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(TrackRecord record) {
        ContentValues values = new ContentValues();
        values.put("id", record.getId());
        values.put("imp_id", record.getImpId());
        values.put("content", record.getContent());
        values.put("type", record.getType());
        // SQLiteDatabase.insert returns -1 on failure, such as a duplicate id, rather than
        // throwing, and that result is dropped here.
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void delete(String id) {
        // The id is bound as a parameter; an id with no matching row deletes nothing.
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{id});
    }

    public List<TrackRecord> getRecords() {
        List<TrackRecord> records = new ArrayList<>();
        // The column order fixes the indexes 0 to 3 read below, and try-with-resources closes the
        // cursor even if a read throws; an empty table gives an empty list.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "imp_id", "content", "type"},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                records.add(new TrackRecord(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
            }
        }
        return records;
    }
}
