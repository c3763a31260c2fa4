/*
 * Groups section menu items under one context and a view type; items go into a list that the
 * constructor creates empty.
 */
package com.seldalor.activity;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ItemSection {

    private int viewType;

    private Context context;

    public Context getContext() {
        return context;
    }

    private List<SectionMenuItem> items;

    public ItemSection(Context context){
        this.context=context;
        items=new ArrayList<>();
    }
    /**
     * Nothing is filtered, so nulls and duplicates are kept, in call order.
     */
    public void addItem(SectionMenuItem item){
        items.add(item);
    }

    public List<SectionMenuItem> getItems() {
        return items;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
