/*
 * Adds a Suggest list of SearchListItem to BaseExtra. The getter returns the stored list itself,
 * or null when it was never set.
 */
package com.seldalor.live.detail.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.search.entity.SearchListItem;

import java.util.ArrayList;

public class ProductExtra extends BaseExtra {
    private ArrayList<SearchListItem> Suggest;

    public ArrayList<SearchListItem> getSuggest() {
        return Suggest;
    }

    public void setSuggest(ArrayList<SearchListItem> suggest) {
        Suggest = suggest;
    }


}
