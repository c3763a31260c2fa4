/*
 * A singleton SQLite helper that stores DownloadFile rows in one table keyed by download URL. save
 * inserts a row, or replaces the whole row already stored for that URL. update rewrites an
 * existing row and changes nothing when no row matches. delete drops a row by URL. toValues maps
 * every field to its column, so save and update always write all five columns. The database is
 * opened lazily on the first read or write through getWritableDatabase.
 */
package com.seltanor.common.download.simple;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载记录的存储：每个下载地址一行
 */
public class DownloadFileDao extends SQLiteOpenHelper {

    private static final String DB_NAME = "simple_download.db";
    private static final String TABLE = "download_file";
    private static DownloadFileDao instance;

    private DownloadFileDao(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized DownloadFileDao getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the static helper from holding an Activity.
            instance = new DownloadFileDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (down_url TEXT PRIMARY KEY, name TEXT, state INTEGER,"
                + " total_length INTEGER, down_length INTEGER)");
    }

    /**
     * This runs only when the version passed to the super constructor rises above 1; with the
     * version fixed at 1 it is never called.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(DownloadFile file) {
        // With CONFLICT_REPLACE, saving the same URL twice overwrites the first row instead of
        // failing on the primary key.
        getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(file), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(DownloadFile file) {
        // The URL is bound as an argument instead of being pasted into the SQL, so characters such
        // as quotes in it can't break the statement.
        getWritableDatabase().update(TABLE, toValues(file), "down_url = ?", new String[]{file.getDownUrl()});
    }

    public void delete(String downUrl) {
        getWritableDatabase().delete(TABLE, "down_url = ?", new String[]{downUrl});
    }

    private static ContentValues toValues(DownloadFile file) {
        ContentValues values = new ContentValues();
        values.put("down_url", file.getDownUrl());
        values.put("name", file.getName());
        values.put("state", file.getState());
        values.put("total_length", file.getTotalLength());
        values.put("down_length", file.getDownLength());
        return values;
    }
}
