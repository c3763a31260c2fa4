/*
 * One list row: it inflates the row layout and exposes setText for the row's label. A click on the
 * row's image shows a local toast and is then forwarded to the MVB view it was given, under the
 * key "list_item_btn_click".
 */
package com.seldalor.mvblistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldalor.activity.R;
import com.seldalor.mvb.view.IMvbView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MvbItemView extends LinearLayout{

    @ViewInject(R.id.tvMvbListContent)
    private TextView tvContent;

    private IMvbView mvbView;

    public MvbItemView(Context context) {
        this(context, null);
    }

    public MvbItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.mvb_list_item,this);
        // Injection after inflation fills tvContent, which setText relies on.
        ViewUtils.inject(this, rootView);
    }

    /**
     * Must be called before the image can be clicked, because handleImageClick uses mvbView
     * without a null check.
     */
    public void setMvbView(IMvbView view){
        mvbView = view;
    }

    @OnClick(R.id.imgIsActive)
    private void handleImageClick(View view){
        Toast.makeText(getContext(), "我是Item内部toast", Toast.LENGTH_LONG).show();
        mvbView.onMvbClick(view, "list_item_btn_click", "我是business处理的listview click事件");
    }

    public void setText(String text){
        tvContent.setText(text);
    }
}
