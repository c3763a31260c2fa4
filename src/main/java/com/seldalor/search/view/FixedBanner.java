/*
 * A horizontal, centred strip with the activity background colour and 8dp top padding. It gives
 * itself AbsListView layout params, so it can be placed directly as a full-width list row whose
 * height wraps its content.
 */
package com.seldalor.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;

public class FixedBanner extends LinearLayout {
    public FixedBanner(Context context) {
        this(context, null);
    }

    public FixedBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout();
    }

    private void setupLayout() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        AbsListView.LayoutParams packerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        setLayoutParams(packerParams);
        setBackgroundColor(getContext().getResources().getColor(R.color.activity_bg));
        setPadding(0, UIUtil.dip2px(getContext(), 8.0), 0, 0);
    }
}
