/*
 * Generic BaseAdapter base that keeps the rows in items; subclasses supply getView and read items
 * by position. setItems replaces the list and redraws, and a null list counts as zero rows.
 */
package com.seldalor.activity;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListBaseAdapter<T> extends BaseAdapter {
    protected List<T> items = new ArrayList<>();

    public ListBaseAdapter() {
    }

    public ListBaseAdapter(List<T> data) {
        this.items = data;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setItems(List<T> list) {
        items = list;
        notifyDataSetChanged();
    }
}
