/*
 * Backs an adapter with a replaceable List that starts empty. setData swaps the list reference,
 * and getView forwards to the subclass's getItemView only for positions inside a non-empty list;
 * otherwise it returns the recycled view unchanged.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    //用于打印输出的adapter描述
    public String description;

    public BaseListAdapter(Context context) {
        super();
        this.context = context;
        items = new ArrayList<T>();
        // Captured once at construction, so later changes to the data do not alter it.
        description = this.toString();
    }

    public void setData(List<T> items) {
        this.items = items;
    }

    public List<T> getData() {
        return this.items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parents);

    @Override
    public View getView(int position, View convertView, ViewGroup parents) {
        // With position 5 and 3 items the check fails, and convertView, which may be null, is
        // returned as is.
        if (items != null && items.size() > 0 && position < items.size()) {
            convertView = getItemView(position, convertView, parents);
        }
        return convertView;
    }

}
