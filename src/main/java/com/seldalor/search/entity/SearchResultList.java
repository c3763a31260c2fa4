/*
 * Search response entity that extends BaseHaitaoEntity. It pairs the list of SearchListItem
 * results with a SearcheResultExtra of paging and filter data, and both stay null until set.
 */
package com.seldalor.search.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class SearchResultList extends BaseHaitaoEntity {

    private ArrayList<SearchListItem> data;
    private SearcheResultExtra extra;

    public ArrayList<SearchListItem> getData() {
        return data;
    }

    public void setData(ArrayList<SearchListItem> data) {
        this.data = data;
    }

    public SearcheResultExtra getExtra() {
        return extra;
    }

    public void setExtra(SearcheResultExtra extra) {
        this.extra = extra;
    }

}
