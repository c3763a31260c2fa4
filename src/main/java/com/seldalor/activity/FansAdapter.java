/*
 * Shows a list of FansAttentionsData entries, one FansItemView per row. It holds the caller's list
 * itself rather than a copy, so later edits to that list show after notifyDataSetChanged.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seldalor.bbs.entity.FansAttentionsData;
import com.seldalor.bbs.view.FansItemView;

import java.util.List;

public class FansAdapter extends BaseAdapter{
    private Context context=null;
    private List<FansAttentionsData> fanList;
    public FansAdapter( Context context,List<FansAttentionsData> fanFeedList){
        this.context=context;
        this.fanList=fanFeedList;
    }

    @Override
    public int getCount() {
            return fanList != null ? fanList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for an out-of-range index instead of throwing.
        return i >= 0 && i < fanList.size() ? fanList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound with the entry at the new position.
        if(convertView==null){
            convertView=new FansItemView(context);
        }
        FansItemView holder=( FansItemView)convertView;
        holder.bindData(fanList.get(position));

        return convertView ;
    }


}
