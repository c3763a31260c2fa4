/*
 * Stand-in for LitePal (org.litepal), which no registry serves: the base of a class mapped to a
 * table of Android's SQLite database. Each field of a mapped class (strings, numbers, booleans,
 * dates) is a column of the table named after the class; the row id is the column "id", also
 * set in the class's own field "id" where it has one.
 */
package org.litepal.crud;

import android.content.ContentValues;

import java.util.List;

public class DataSupport {

    long baseObjId;

    /**
     * Takes no ids here, unlike LitePal's findAll(Class, long...), so all rows are returned,
     * ordered by id.
     */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return LitePalDatabase.query(modelClass, null, null);
    }

    /** conditions[0] is the where clause, the rest the values of its "?". */
    public static ClusterQuery where(String... conditions) {
        String[] args = new String[Math.max(0, conditions.length - 1)];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return new ClusterQuery(conditions.length > 0 ? conditions[0] : null, args);
    }

    /** Sets the given columns of the row of this id; returns the rows changed. */
    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return LitePalDatabase.update(modelClass, values, id);
    }

    /** Inserts this object's row, or writes it again when it was saved or found before. */
    public synchronized boolean save() {
        return LitePalDatabase.save(this);
    }

    /** Deletes this object's row; returns the rows deleted. */
    public synchronized int delete() {
        return LitePalDatabase.delete(this);
    }
}
