/*
 * Feeds SearchListItem entries to a ListView with one SearchResultItemView per row. Recycled views
 * are reused and rebound to the item at each position. The adapter keeps the list it is given and
 * appends to it in place.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seltanor.common.log.DebugLog;
import com.seldalor.search.entity.SearchListItem;
import com.seldalor.search.view.SearchResultItemView;

import java.util.List;

/**
 * List adapter for search results, each shown in a SearchResultItemView.
 */
public class SearchListAdapter extends BaseAdapter {
    private static final String TAG = SearchListAdapter.class.getSimpleName();
    private Context context;
    private List<SearchListItem> items;

    /**
     * 构造器
     * 
     * @param context 上下文
     * @param datas 列表数据
     */
    public SearchListAdapter(Context context, List<SearchListItem> datas) {
        this.context = context;
        this.items = datas;
    }

    /**
     * Does nothing while no list is set; otherwise it appends into the list passed earlier, so the
     * caller's list grows too.
     */
    public void addItems(List<SearchListItem> datas) {
        if (items != null) {
            items.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void setItems(List<SearchListItem> datas) {
        this.items = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions or a missing list give null instead of throwing.
        if (items != null && (position >= 0 && position < items.size())) {
            return items.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when items are inserted.
        return position;
    }

    /**
     * 增加底部布局
     */
    public void addFootView(View footView) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            DebugLog.d(TAG, "null == convertView position = " + position);
            // Only new views are built here; recycled ones are rebound below.
            convertView = new SearchResultItemView(context);
        } else {
            DebugLog.d(TAG, "null != convertView position = " + position);
        }
        // There is only one view type, so any recycled view is a SearchResultItemView.
        SearchResultItemView viewHolder = (SearchResultItemView) convertView;
        // The tag holds the row's item and replaces whatever a recycled view carried.
        viewHolder.setTag(items.get(position));

        viewHolder.bindData(items.get(position));

        return convertView;
    }

}
