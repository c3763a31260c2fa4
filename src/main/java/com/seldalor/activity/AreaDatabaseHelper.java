/*
 * Provides the area SQLite database. The first time it is needed, the raw resource R.raw.area is
 * copied to area.db under dbDir, and that file is then opened. openDatabase keeps the opened
 * handle so close can release it later; each call replaces the kept handle.
 */
package com.seldalor.activity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.seltanor.common.log.DebugLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AreaDatabaseHelper {
    private static final String TAG    = AreaDatabaseHelper.class.getSimpleName();
    public static final String dbDir = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.seldalor.activity";
    private Context           context;
    private SQLiteDatabase    database;
    private final int         bufferSize = 400000;

    public AreaDatabaseHelper(Context ctx) {
        this.context = ctx;
    }

    public SQLiteDatabase openDatabase() {
        database = this.copyAndOpenDatabase(dbDir + "/area.db");
        return database;
    }

    private SQLiteDatabase copyAndOpenDatabase(String dbfile) {
        SQLiteDatabase db = null;
        try {
            // The copy happens only when the file is missing, so an existing area.db is reused as
            // is.
            if (!new File(dbfile).exists()) {
                InputStream is = this.context.getResources().openRawResource(R.raw.area);
                FileOutputStream fos = new FileOutputStream(dbfile);
                byte[] buffer = new byte[bufferSize];
                int count = 0;
                // read returns -1 at end of stream, which ends the loop; each pass copies up to
                // bufferSize bytes.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }
            db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
        } catch (FileNotFoundException e) {
            DebugLog.e("Database", "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            DebugLog.e("Database", "IO exception");
            // A failed copy deletes the partial file, so the next open starts the copy again
            // instead of opening a truncated database.
            new File(dbfile).delete();
            e.printStackTrace();
        }
        return db;
    }

    public void close() {
        if (database != null) {
            database.close();
        }
        database = null;
    }
}
