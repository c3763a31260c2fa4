/*
 * Reacts to events raised by the list view. A top-button click shows a toast and renames the
 * button through the view, while a common event and an item click each show a toast with their
 * arguments. Each handler is bound by the key in its annotation, which must equal the key the view
 * sends.
 */
package com.seldalor.mvblistview.business;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.seldalor.activity.EmptyModelMarker;
import com.seldalor.activity.ListItemClickHandler;
import com.seldalor.mvb.annation.MvbViewStub;
import com.seldalor.mvb.annation.OnMvbClick;
import com.seldalor.mvb.annation.OnMvbItemClick;
import com.seldalor.mvb.annation.OnViewCommonEvent;
import com.seldalor.mvb.business.AbsBusiness;
import com.seldalor.mvblistview.view.IMvbListView;

public class MvbListBusiness extends AbsBusiness{
    @MvbViewStub
    private ListItemClickHandler mMvbListAdapterStub;

    private IMvbListView mListView;
    private EmptyModelMarker mModel;

    public MvbListBusiness(Context context) {
        super(context);
    }

    @Override
    public void initMvbViewAndModel() {
        mListView = (IMvbListView)mMvbView;
        mModel = (EmptyModelMarker)mMvbModel;
    }

    @Override
    public void initStub() {
        mMvbListAdapterStub = new ListItemClickHandler(mContext,mListView);
    }

    @OnMvbClick("list_top_btn_click")
    private void handleMvbListBtnClick(View view,Object params){
        Toast.makeText(mContext,"我是MvbListbusiness内部处理的handleMvbListBtnClick",Toast.LENGTH_LONG).show();
        mListView.setTopBtnText("顶部button已经被修改");
    }

    @OnViewCommonEvent("mvb_list_common_event")
    private void handleMvbCommonEvent(Object tag,String test){
        Toast.makeText(mContext,"handleMvbCommonEvent object = "+tag+" test = "+test,Toast.LENGTH_LONG).show();
    }

    @OnMvbItemClick("list_item_click")
    private void handleItemClick(Object test){
        Toast.makeText(mContext,"params = "+test,Toast.LENGTH_LONG).show();
    }
}
