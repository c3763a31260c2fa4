/*
 * Builds a detail row in code and keeps its look in line with three inputs: the row type, the fold
 * state and the description text. setup and setContent store their inputs and then call refresh,
 * which alone sets the arrow, the description's visibility and whether the row takes taps. The
 * click handler acts by type: an expanding row flips the fold state and refreshes, a clicking row
 * calls the listener, and a plain row does nothing.
 */
package com.seldalor.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the goods detail: a title on the left and a value on the right, with a description
 * below. Its type says how a tap acts: {@link #TYPE_PLAIN} does nothing, {@link #TYPE_EXPAND}
 * shows or hides the description, {@link #TYPE_CLICK} shows an arrow and calls the listener.
 */
public class GoodsDetailItemView extends LinearLayout {

    public static final int TYPE_PLAIN = 0;
    public static final int TYPE_EXPAND = 1;
    public static final int TYPE_CLICK = 2;

    public interface OnItemViewClickListener {
        void onItemViewClick();
    }

    private final TextView titleText;
    private final TextView valueText;
    private final TextView arrowText;
    private final TextView descriptionText;
    private int type = TYPE_PLAIN;
    private OnItemViewClickListener listener;
    private boolean expanded;
    private String description;

    public GoodsDetailItemView(Context context) {
        this(context, null);
    }

    public GoodsDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // dp() depends on getResources, which works already in the constructor because the
        // superclass has been set up.
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        titleText = text(context, 14, Color.parseColor("#333333"));
        // Width 0 with weight 1 makes the title fill the free width, which pushes the value and
        // the arrow to the right.
        row.addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        valueText = text(context, 14, Color.parseColor("#666666"));
        row.addView(valueText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        arrowText = text(context, 14, Color.parseColor("#999999"));
        arrowText.setPadding(dp(8), 0, 0, 0);
        row.addView(arrowText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        descriptionText = text(context, 12, Color.parseColor("#999999"));
        descriptionText.setPadding(0, dp(6), 0, 0);
        addView(descriptionText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Setting a click listener also makes the view clickable, so the refresh call after it is
        // what turns that off again for plain rows.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == TYPE_EXPAND) {
                    expanded = !expanded;
                    refresh();
                } else if (type == TYPE_CLICK && listener != null) {
                    listener.onItemViewClick();
                }
            }
        });
        // Puts the row in its first state: plain, with no description, so both the arrow and the
        // description are hidden.
        refresh();
    }

    private TextView text(Context context, int sp, int color) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        return textView;
    }

    private int dp(int value) {
        // Truncates toward zero: 12dp at density 2.75 gives 33 pixels.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * @param icon shown left of the title, or none when null
     */
    public void setup(int type, Drawable icon, OnItemViewClickListener listener) {
        // The fold state is kept when the type changes, so an expanded row made expandable again
        // opens up expanded.
        this.type = type;
        this.listener = listener;
        titleText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        refresh();
    }

    public void setContent(String title, String value, String description) {
        titleText.setText(title);
        valueText.setText(value);
        // A new description does not fold the row; an expanded row shows the new one right away.
        this.description = description;
        refresh();
    }

    /**
     * Shows the arrow and the description as the type and the folding now say.
     */
    public void refresh() {
        // Both null and empty count as no description.
        boolean hasDescription = !TextUtils.isEmpty(description);
        descriptionText.setText(description);
        switch (type) {
            case TYPE_EXPAND:
                // An expanding row with nothing to expand shows no arrow, although a tap still
                // flips the fold state.
                arrowText.setVisibility(hasDescription ? VISIBLE : GONE);
                arrowText.setText(expanded ? "∧" : "∨");
                descriptionText.setVisibility(hasDescription && expanded ? VISIBLE : GONE);
                break;
            case TYPE_CLICK:
                arrowText.setVisibility(VISIBLE);
                arrowText.setText(">");
                descriptionText.setVisibility(hasDescription ? VISIBLE : GONE);
                break;
            default:
                arrowText.setVisibility(GONE);
                descriptionText.setVisibility(hasDescription ? VISIBLE : GONE);
                break;
        }
        // Only plain rows stop taking taps; the click listener stays set either way.
        setClickable(type != TYPE_PLAIN);
    }
}
