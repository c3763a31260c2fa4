/*
 * Inflates the item-control layout into this RelativeLayout at construction and runs xUtils view
 * injection on it; it adds no other behaviour.
 */
package com.seldalor.bbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.seldalor.activity.R;
import com.lidroid.xutils.ViewUtils;

public class BbsItemControlView extends RelativeLayout {

    public BbsItemControlView(Context context) {
        this(context, null);
    }

    public BbsItemControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_bbs_item_control, this);
        ViewUtils.inject(this);
    }

}
