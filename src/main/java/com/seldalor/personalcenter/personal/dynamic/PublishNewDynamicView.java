/*
 * A full-width entry row that inflates its layout and paints the activity background colour. When
 * a touch is released anywhere on it, it opens the publish-dynamic screen through
 * PublishDynamicActivity.start.
 */
package com.seldalor.personalcenter.personal.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.seldalor.activity.R;
import com.seldalor.bbs.PublishDynamicActivity;

public class PublishNewDynamicView extends LinearLayout {

    public PublishNewDynamicView(Context context) {
        super(context);
        initView(context);
    }

    public PublishNewDynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // With a null context nothing is inflated, so the view stays empty and unclickable.
        if (context != null) {
            LayoutInflater.from(context).inflate(
                    R.layout.view_public_new_dynamic, this);
            setBackgroundResource(R.color.activity_bg);
            setClickable(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            PublishDynamicActivity.start(getContext());
        }
        // Returning true for every action, including ACTION_DOWN, is what makes the later
        // ACTION_UP reach this method; returning false on down would lose the launch.
        return true;
    }
}
