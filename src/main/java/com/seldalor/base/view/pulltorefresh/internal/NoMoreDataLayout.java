/*
 * Builds, in code, a centred footer row holding a single grey line of text from
 * R.string.no_more_data, with fixed padding above and below.
 */
package com.seldalor.base.view.pulltorefresh.internal;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.R;

/**
 * The footer a list shows once its last page has loaded: a line telling that no more data comes.
 */
public class NoMoreDataLayout extends LinearLayout {

    public NoMoreDataLayout(Context context) {
        this(context, null);
    }

    public NoMoreDataLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Turns 12dp into pixels; at density 2.0 this gives 24px above and below the text.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        TextView textView = new TextView(context);
        textView.setText(R.string.no_more_data);
        textView.setTextColor(Color.parseColor("#999999"));
        // The size is in scaled pixels, the unit TextView.setTextSize uses when none is given.
        textView.setTextSize(13);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
