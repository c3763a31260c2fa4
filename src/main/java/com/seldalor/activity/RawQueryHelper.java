/*
 * Runs a raw SQL query with no bind arguments. Any Exception yields a null cursor, so callers must
 * check for null; other Throwables are rethrown.
 */
package com.seldalor.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class RawQueryHelper {
	public static Cursor query(SQLiteDatabase database, String sql) {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, null);
		} catch (Exception e) {
			// 数据库打开失败等
		} catch (Throwable t) {
			throw t;
		}
		return cursor;
	}
}
