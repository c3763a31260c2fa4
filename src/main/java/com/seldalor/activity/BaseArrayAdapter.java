/*
 * Backs a list adapter with a fixed array: the count is the array length, or zero when the array
 * is null, items are read by index, and each item's id is simply its position, leaving getView to
 * subclasses.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

public abstract class BaseArrayAdapter<T> extends BaseAdapter {
    protected T[] items;
    protected LayoutInflater inflater;
    protected Context context;

    public BaseArrayAdapter(Context mContext, T[] mItems) {
        items = mItems;
        context = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
