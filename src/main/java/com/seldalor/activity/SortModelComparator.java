/*
 * Orders SortModel rows by sort key for Collections.sort, applying the special-key rules before
 * plain string order.
 */
package com.seldalor.activity;

import android.text.TextUtils;

import java.util.Comparator;

/**
 * Raw Comparator: both arguments are cast to SortModel, so any other type throws
 * ClassCastException.
 */
public class SortModelComparator implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareSortModels((SortModel) obj1, (SortModel) obj2);
    }

    /**
     * "@" sorts first and "#" last. An empty key sorts after all others. Any other pair compares as plain
     * strings.
     */
    public int compareSortModels(SortModel o1, SortModel o2) {
        int ret = 1;
        String slo1 = o1.getSortLetters();
        String slo2 = o2.getSortLetters();
        if (TextUtils.isEmpty(slo1)) {
            return TextUtils.isEmpty(slo2) ? 0 : ret;
        }
        if (TextUtils.isEmpty(slo2)) {
            return -1;
        }
        if (slo1.equals(slo2)) {
            return 0;
        }
        // Checked in this order, so "@" against "#" gives -1 and "#" against "A" gives 1; the
        // plain comparison is case-sensitive, so "B" sorts before "a".
        if (slo1.equals("@") || slo2.equals("#")) {
            return -1;
        } else if (slo1.equals("#") || slo2.equals("@")) {
            return 1;
        } else {
            ret = slo1.compareTo(slo2);
            return ret;
        }

    }
}
