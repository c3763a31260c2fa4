/*
 * Holds the filter bar's display state: sort order, open and highlight flags, and visibility. A
 * new instance starts with the default sort and is shown.
 */
package com.seldalor.search.filterbar.entity;

import com.seldalor.search.filterbar.GoodSortType;

public class FilterBarEntity {
    public GoodSortType mGoodSortType;
    public boolean mIsSortTypeOpen;
    public boolean mIsDirectMail;
    public boolean mIsFilterOpen;
    public boolean mIsFilterHighLight;
    public boolean mIsShow;

    public FilterBarEntity() {
        mGoodSortType = GoodSortType.COMPREHENSVIE;
        mIsShow = true;
    }
}
