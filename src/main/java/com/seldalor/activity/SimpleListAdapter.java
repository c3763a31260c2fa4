/*
 * Holds a replaceable item list for BaseAdapter subclasses. The list is kept by reference, not
 * copied.
 */
package com.seldalor.activity;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over one list of items; subclasses make the row views.
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {

    protected List<T> items;

    public SimpleListAdapter() {
    }

    public SimpleListAdapter(List<T> items) {
        this.items = items;
    }

    /**
     * Replaces the items and redraws the list.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, which is the state after the no-argument constructor, counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across changes.
        return position;
    }
}
