/*
 * List adapter that sends view-type lookup, view-type count and row view creation to a delegate
 * manager, passing the inherited items list on each call.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseDelegateAdapter<T> extends BaseListAdapter {
    /**
     * Left null by the constructor, so a subclass must assign it before any forwarding method
     * runs.
     */
    protected DelegateManager<List<T>> delegates;

    public BaseDelegateAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        return delegates.getItemViewType(items, position);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        return delegates.getView(items, convertView, parent, position);
    }

    @Override
    public int getViewTypeCount() {
        return delegates.getViewTypeCount();
    }
}
