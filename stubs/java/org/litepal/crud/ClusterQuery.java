/*
 * Stand-in for LitePal (org.litepal), which no registry serves: a query with a where clause
 * (its "?" taking the given values) over the table of a mapped class.
 */
package org.litepal.crud;

import java.util.List;

/**
 * Lacks LitePal's select, order, limit and offset, and rows always come ordered by id.
 */
public class ClusterQuery {

    private final String selection;
    private final String[] selectionArgs;

    ClusterQuery(String selection, String[] selectionArgs) {
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePalDatabase.query(modelClass, selection, selectionArgs);
    }
}
