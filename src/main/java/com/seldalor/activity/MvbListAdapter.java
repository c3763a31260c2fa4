/*
 * A list adapter over strings whose rows are MvbItemView instances linked to a shared IMvbView.
 * updateAllText overwrites every item with one string and redraws the list.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.seltanor.common.log.DebugLog;
import com.seldalor.mvb.view.IMvbView;
import com.seldalor.mvblistview.view.MvbItemView;

public class MvbListAdapter extends BaseListAdapter<String> {
    private static final String TAG=MvbListAdapter.class.getSimpleName();
    public IMvbView mvbView;

    public MvbListAdapter(Context context) {
        super(context);
    }
    public void setMvbView(IMvbView mvbView){
        this.mvbView=mvbView;
    }
    @Override
    public View getItemView(int i, View reuseableView, ViewGroup viewGroup) {
        // mvbView is passed only when a row is first created, so setMvbView must be called before
        // rows are built; recycled rows keep the view they were given.
        if(reuseableView==null){
            reuseableView=new MvbItemView(context);
            ((MvbItemView)reuseableView).setMvbView(mvbView);
        }
        ((MvbItemView)reuseableView).setText(items.get(i));
        return reuseableView;
    }
    public void updateAllText(String info){
        for(int i=0;i<items.size();i++){
            // Each item is replaced in place, so the item count does not change.
            items.set(i,info);
        }
        notifyDataSetChanged();
        // Logs every item after the update.
        for(String item:items){
            DebugLog.d(TAG,"item = "+item);
        }
    }

}
