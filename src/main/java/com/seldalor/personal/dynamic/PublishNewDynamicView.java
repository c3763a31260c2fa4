/*
 * A clickable panel that inflates its own layout and opens PublishDynamicActivity each time a
 * touch on it ends. Both constructors go through initView.
 */
package com.seldalor.personal.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.seldalor.activity.R;
import com.seldalor.bbs.PublishDynamicActivity;

/**
 * 发表新动态
 */
public class PublishNewDynamicView extends LinearLayout {
    public PublishNewDynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PublishNewDynamicView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // With a null context nothing is inflated, so the view stays an empty, non-clickable
        // layout.
        if (context == null) {
            return;
        }
        inflate(context, R.layout.view_public_new_dynamic, this);
        setBackgroundResource(R.color.activity_bg);
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP launches, so one tap opens one screen. Returning true for every action
        // consumes the whole gesture, which makes sure ACTION_UP is delivered here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            PublishDynamicActivity.launch(getContext());
        }
        return true;
    }
}
