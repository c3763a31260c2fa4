/*
 * Shows live list items as TaoLiveListItemView rows from an internal list that grows through
 * addItems and empties through clearItems. Rows are recycled and rebound per position.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seltanor.common.log.DebugLog;
import com.seldalor.live.list.entity.LiveListItem;
import com.seldalor.live.list.view.TaoLiveListItemView;

import java.util.ArrayList;
import java.util.List;

public class TaoLiveListAdapter extends BaseAdapter {

    private List<LiveListItem> items;
    private Context context;

    public TaoLiveListAdapter(Context context2){
        context=context2;
        // The list starts empty, not null, so getCount is 0 before the first addItems.
        items=new ArrayList<LiveListItem>();
    }

    /**
     * Appends to the current items; call clearItems first to replace them.
     */
    public void addItems(List<LiveListItem> orderDatas){
        if(null == items){
            items = new ArrayList<LiveListItem>();
        }
        // A null argument makes addAll throw; an empty one still triggers a redraw.
        items.addAll(orderDatas);
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        return null==items?0:items.size();
    }

    @Override
    public Object getItem(int index) {
        // Positions past the end throw from ArrayList.get.
        return null==items?null:items.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup objectGroup) {
        // Logs every bind, which runs for each row as it scrolls into view.
        DebugLog.d("TaoLiveAdapter", "getView: "+index);
        TaoLiveListItemView holder = null;
        // Every row is a TaoLiveListItemView, so a recycled view is cast straight back and
        // rebound.
        if(convertView==null){
            DebugLog.d("TaoLiveAdapter", "getView: convertView null");
            holder = new TaoLiveListItemView(context);
            convertView=holder;
        }else{
            DebugLog.d("TaoLiveAdapter", "getView: convertView not null");
            holder=((TaoLiveListItemView)convertView);
        }
        // The guard only skips binding on an empty list, and a recycled view then keeps its old
        // content.
        if (null!=items&&items.size()>0) {
            holder.bindItem(items.get(index));
        }
        // The tag is the whole backing list, not the item at this position.
        holder.setTag(items);
        return convertView;
    }

    /**
     * Does not notify the list. A following addItems does notify; otherwise the caller calls
     * notifyDataSetChanged.
     */
    public void clearItems() {
        if(null!=items){
            // The same list object is emptied, so a list handed out through a view tag empties
            // too.
            items.clear();
        }
    }
}
