/*
 * Gives access to a local SQLite table of invitation rows keyed by sender. Every DAO shares one
 * open helper built on the application context, and the only operation removes all rows from one
 * sender.
 */
package com.easemob.chatui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The invitation messages (friend and group requests) kept on the device, by the user they came
 * from.
 */
public class InviteMessgeDao {
    public static final String TABLE_NAME = "new_friends_msgs";
    public static final String COLUMN_NAME_FROM = "username";

    private final DbOpenHelper dbHelper;

    public InviteMessgeDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    /**
     * Deletes every invitation from the given user.
     */
    public void deleteMessage(String from) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The delete runs only on an open database; otherwise nothing happens and no error is
        // raised.
        if (db.isOpen()) {
            db.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[]{from});
        }
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {
        private static DbOpenHelper instance;

        private DbOpenHelper(Context context) {
            super(context, "invite_messages.db", null, 1);
        }

        /**
         * Synchronized so that concurrent first calls create a single helper; the application
         * context keeps no activity alive.
         */
        static synchronized DbOpenHelper getInstance(Context context) {
            if (instance == null) {
                instance = new DbOpenHelper(context.getApplicationContext());
            }
            return instance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_NAME_FROM + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
