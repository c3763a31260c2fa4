/*
 * Reads province, city and sub-area rows from the bundled areas table and turns them into
 * AreaEntity lists. Each public query opens the database lazily through AreaDatabaseHelper and
 * runs one LIKE query on the six-character area_id through RawQueryHelper. It then parses the rows
 * with parseAreas and closes the database, so the next call opens it again. Queries return null
 * rather than an empty list when the id is rejected, the query throws, or no row matches.
 */
package com.seldalor.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class AreaDao {
    private AreaDatabaseHelper dbHelper;
    private SQLiteDatabase     database;

    public AreaDao(Context ctx) {
        dbHelper = new AreaDatabaseHelper(ctx);
    }

    public ArrayList<AreaEntity> getProvinces() {
        if (database == null) {
            database = dbHelper.openDatabase();
        }
        // Province ids are those ending in four zeros, e.g. 110000.
        String sql = "select * from areas where area_id like '%0000'";
        Cursor cursor = RawQueryHelper.query(database, sql);
        ArrayList<AreaEntity> returnData = null;
        if (null != cursor && cursor.getCount() != 0) {
            returnData = parseAreas(cursor);
        }
        if (null != cursor) {
            cursor.close();
        }
        closeDatabase();
        return returnData;
    }

    public ArrayList<AreaEntity> getCities(String provinceId) {
        if (database == null) {
            database = dbHelper.openDatabase();
        }
        ArrayList<AreaEntity> returnData = null;
        // An id that is blank or not exactly six characters is rejected, and null is returned
        // without a query.
        if (!CommonUtil.isBlankOrNull(provinceId) && provinceId.length() == 6) {
            // For provinceId 110000 the pattern is 11%00. It matches ids such as 110100 that share
            // the first two characters and end in 00, and the <> clause drops the province itself.
            String whereargs = provinceId.substring(0, 2) + "%00";
            String sql = "select * from areas where area_id like " + DatabaseUtils.sqlEscapeString(whereargs) + " and area_id <>" + DatabaseUtils.sqlEscapeString(provinceId);
            Cursor cursor = RawQueryHelper.query(database, sql);
            if (null != cursor && cursor.getCount() != 0) {
                returnData = parseAreas(cursor);;
            }
            if (null != cursor) {
                cursor.close();
            }
            closeDatabase();

        }
        return returnData;
    }

    public ArrayList<AreaEntity> getSubAreas(String superiorId, boolean isDirect) {
        if (database == null) {
            database = dbHelper.openDatabase();
        }
        ArrayList<AreaEntity> returnData = null;
        if (!CommonUtil.isBlankOrNull(superiorId) && superiorId.length() == 6) {
            String whereargs;
            // With isDirect the match widens to the first two characters; otherwise the first four
            // are used. For example, 110100 gives 1101%, which matches 110101 but excludes 110100
            // through the <> clause.
            if (isDirect) {
                whereargs = superiorId.substring(0, 2) + "%";
            } else {
                whereargs = superiorId.substring(0, 4) + "%";
            }
            String sql = "select * from areas where area_id like " + DatabaseUtils.sqlEscapeString(whereargs) + " and area_id <>" + DatabaseUtils.sqlEscapeString(superiorId);
            Cursor cursor = RawQueryHelper.query(database, sql);
            if (null != cursor && cursor.getCount() != 0) {
                returnData = parseAreas(cursor);;
            }
            if (null != cursor) {
                cursor.close();
            }
            closeDatabase();
           
        }
        return returnData;
    }

    private ArrayList<AreaEntity> parseAreas(Cursor cursor) {
        ArrayList<AreaEntity> areaList = new ArrayList<AreaEntity>();
        // Columns are looked up by name, so the result set must contain area_id, name and
        // is_direct.
        while (cursor.moveToNext()) {
            AreaEntity area = new AreaEntity();
            area.setAreaId(cursor.getString(cursor.getColumnIndex("area_id")));
            area.setName(cursor.getString(cursor.getColumnIndex("name")));
            area.setIsDirect(cursor.getInt(cursor.getColumnIndex("is_direct")));
            areaList.add(area);
        }
        return areaList;
    }

    public void closeDatabase() {
        dbHelper.close();
        database = null;
    }
}
