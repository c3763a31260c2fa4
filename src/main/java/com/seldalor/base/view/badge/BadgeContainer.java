/*
 * The constructor adds a badge TextView as this frame's own child, and the frame keeps it drawn
 * above the other children. setNum(int) turns a count into text, and setNum(String) shows or hides
 * the badge.
 */
package com.seldalor.base.view.badge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A frame around its children (an icon, a tab button...) that shows a small red count badge in its
 * top right corner; no count, or zero, hides the badge.
 */
public class BadgeContainer extends FrameLayout {
    private static final int MAX_NUM = 99;
    private TextView badgeView;

    public BadgeContainer(Context context) {
        this(context, null);
    }

    public BadgeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badgeView.setGravity(Gravity.CENTER);
        // 4dp in pixels. The badge is four times this tall (16dp) and at least as wide, with a
        // corner radius of half its height, so one digit gives a circle and more digits give a
        // pill.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        badgeView.setPadding(padding, 0, padding, 0);
        badgeView.setMinWidth(padding * 4);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(padding * 2);
        badgeView.setBackground(background);
        badgeView.setVisibility(GONE);
        addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, padding * 4, Gravity.TOP | Gravity.RIGHT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from the layout are added after the badge; keep the badge drawn on top.
        badgeView.bringToFront();
    }

    /**
     * Counts above 99 show as "99+".
     */
    public void setNum(int num) {
        // 0 or -3 give empty text and hide the badge, 7 shows 7, and 150 shows 99+.
        setNum(num <= 0 ? "" : (num > MAX_NUM ? MAX_NUM + "+" : String.valueOf(num)));
    }

    public void setNum(String num) {
        // "0" hides the badge just as an empty string does, so a count passed as text behaves like
        // the int form.
        if (TextUtils.isEmpty(num) || "0".equals(num)) {
            badgeView.setVisibility(GONE);
        } else {
            badgeView.setText(num);
            badgeView.setVisibility(VISIBLE);
            // Raised again because a child added after inflation would otherwise cover it.
            badgeView.bringToFront();
        }
    }
}
