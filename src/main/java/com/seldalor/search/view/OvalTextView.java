/*
 * Renders a hot search word as a pill-shaped label whose background is a state-list drawable
 * holding a gradient shape. Each call to either setHotWords first restores the default grey
 * outline and transparent fill. The entity overload can then apply server colours for stroke, idle
 * text and fill, and falls back to the default style on any failure.
 */
package com.seldalor.search.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.R;
import com.seldalor.entity.HotWordsNew;

public class OvalTextView extends LinearLayout {
    private TextView textView;
    private Context context;

    public OvalTextView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.item_hot_search_words, this);
        textView = (TextView) findViewById(R.id.hotTextView);
    }

    public void setHotWords(String hotWords) {
        textView.setText(hotWords);
        resetStyle();
    }

    public void setHotWords(HotWordsNew hotWords) {
        setHotWords(hotWords.getKeyword());
        String color = hotWords.getColor();
        if (!TextUtils.isEmpty(color)) {
            try {
                String[] colorArray = color.split(",");
                // The colour string needs exactly three comma-separated hex parts without a
                // leading '#', for stroke, unpressed text and fill; "a,b,c" gives stroke #a, text
                // #b and fill #c. Any other count keeps the default style set above.
                if (colorArray.length == 3) {
                    // mutate() keeps these colour changes from reaching other views that share the
                    // same background drawable state.
                    StateListDrawable drawable = (StateListDrawable) textView.getBackground().mutate();
                    GradientDrawable currentD = (GradientDrawable) drawable.getCurrent();
                    currentD.setStroke(2, Color.parseColor("#" + colorArray[0]));

                    int[][] state = new int[2][];
                    // A negative attribute matches when the view is not pressed; when pressed, the
                    // text switches to color_333333.
                    state[0] = new int[]{-(android.R.attr.state_pressed)};
                    state[1] = new int[]{(android.R.attr.state_pressed)};
                    int[] colors = new int[2];
                    colors[0] = Color.parseColor("#" + colorArray[1]);
                    colors[1] = getResources().getColor(R.color.color_333333);
                    ColorStateList colorStateList = new ColorStateList(state, colors);
                    textView.setTextColor(colorStateList);
                    currentD.setColor(Color.parseColor("#" + colorArray[2]));
                }
            } catch (Exception e) {
                DebugLog.e(getClass().getSimpleName(), e.getMessage(), e);
                // Covers bad hex values as well as a background that is not a StateListDrawable of
                // GradientDrawables.
                resetStyle();
            }
        } else {
            resetStyle();
        }
    }

    private void resetStyle() {
        try {
            StateListDrawable drawable = (StateListDrawable) textView.getBackground();
            GradientDrawable currentD = (GradientDrawable) drawable.getCurrent();
            currentD.setStroke(1, getResources().getColor(R.color.color_e5e5e5));
            currentD.setColor(getResources().getColor(R.color.transparent));
        } catch (Exception e) {
            DebugLog.e(getClass().getSimpleName(), e.getMessage(), e);
        }
    }


}
