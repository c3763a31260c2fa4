/*
 * Builds a picker row in code: a label that takes the spare width, a value text and a square view
 * at the right end. The getters hand out the three child views so that the screen using the row
 * can style them or attach click handling, while the setters only change the two texts.
 */
package com.seldalor.bbs.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.tools.UIUtil;

/**
 * One row of the publish screen's pickers: a label on the left, the chosen value on the right and
 * a small arrow button after it.
 */
public class PopListView extends LinearLayout {
    private TextView leftTextView;
    private TextView rightTextView;
    private View rightButton;

    public PopListView(Context context) {
        this(context, null);
    }

    public PopListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Keeps the row at least 45dp tall even when both texts are short, so it stays an easy
        // touch target.
        setMinimumHeight(UIUtil.dip2px(context, 45));
        int padding = UIUtil.dip2px(context, 12);
        setPadding(padding, 0, padding, 0);

        leftTextView = new TextView(context);
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftTextView.setTextColor(Color.parseColor("#333333"));
        // Width 0 with weight 1 makes the label absorb all free width, which pushes the value and
        // the button to the right edge.
        addView(leftTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        rightTextView = new TextView(context);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTextView.setTextColor(Color.parseColor("#999999"));
        // The 8dp right padding is the gap between the value text and the button.
        rightTextView.setPadding(0, 0, UIUtil.dip2px(context, 8), 0);
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // A plain View draws nothing until it gets a background, so the button stays invisible
        // until one is set on it through getRightButton.
        rightButton = new View(context);
        int size = UIUtil.dip2px(context, 12);
        addView(rightButton, new LayoutParams(size, size));
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public View getRightButton() {
        return rightButton;
    }

    /**
     * Takes a string resource id; the String overload below takes the text itself.
     */
    public void setLeftText(int resId) {
        leftTextView.setText(resId);
    }

    public void setLeftText(String text) {
        leftTextView.setText(text);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }
}
