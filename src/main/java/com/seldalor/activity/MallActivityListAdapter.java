/*
 * Backs a list of mall activity items with one PromationItemView per row, each given the stored
 * layout params and bound to its item. The adapter keeps its own copy of the items, and an
 * optional maximum caps how many rows are reported.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seldalor.sellerhome.entity.MallActivityListItem;
import com.seldalor.sellerhome.view.PromationItemView;

import java.util.ArrayList;
import java.util.List;

public class MallActivityListAdapter extends BaseAdapter {

    private ViewGroup.LayoutParams layoutParams;
    private Context context;
    private List<MallActivityListItem> items = new ArrayList<MallActivityListItem>();

    /**
     * A value of zero or below means no cap, and getCount then reports every item.
     */
    private int maxSize = -1;

    public MallActivityListAdapter(Context context, List<MallActivityListItem> items, ViewGroup.LayoutParams para) {
        this.context = context;
        setItems(items, para);
    }

    public void setItems(List<MallActivityListItem> items, ViewGroup.LayoutParams para) {
        layoutParams = para;
        replaceItems(items);
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list are not seen; null
     * leaves the list empty.
     */
    private void replaceItems(List<MallActivityListItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public int getCount() {
        // With maxSize 3 and five items this returns 3; with two items it returns 2.
        return items != null ? maxSize > 0 && items.size() > maxSize ? maxSize : items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PromationItemView viewHolder = new PromationItemView(context);
        new PromationItemView(context);
        if (viewHolder.getLayoutParams() != layoutParams && layoutParams != null)
            viewHolder.setLayoutParams(layoutParams);
        MallActivityListItem item = items.get(position);
        viewHolder.setData(item);
        return viewHolder;
    }
}
