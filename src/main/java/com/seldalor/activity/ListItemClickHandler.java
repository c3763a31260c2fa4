/*
 * Handles the click keyed "list_item_btn_click" by showing a long toast and then asking the list
 * view to change its list button text. The handler method is private and is tied to that click
 * only by its OnMvbClick key.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.seldalor.mvb.annation.OnMvbClick;
import com.seldalor.mvblistview.view.IMvbListView;

public class ListItemClickHandler {
    private Context context;
    private IMvbListView listView;
    public ListItemClickHandler(Context context,IMvbListView mvbListView){
        this.context=context;
        this.listView=mvbListView;
    }
    @OnMvbClick("list_item_btn_click")
    private void handleMvbListImageClick(View view,Object params){
        Toast.makeText(context,"我是MvbListAdapterStub处理的toast",Toast.LENGTH_LONG).show();
        // The new text goes to the IMvbListView given at construction, not to the clicked view.
        listView.updateListBtnText("listbutton已经被修改");
    }
}
