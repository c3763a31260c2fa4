/*
 * Keeps two drawables. Whenever either one is set, it rebuilds a state list from them and makes
 * that the image, so the view's selected state picks which drawable is drawn.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows the highlight drawable while selected (the current tab) and the normal
 * drawable otherwise.
 */
public class HighLightImageView extends ImageView {
    private Drawable normalDrawable;
    private Drawable highlightDrawable;

    public HighLightImageView(Context context) {
        super(context);
    }

    public HighLightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalDrawable(Drawable drawable) {
        normalDrawable = drawable;
        updateDrawable();
    }

    public void setHighlightDrawable(Drawable drawable) {
        highlightDrawable = drawable;
        updateDrawable();
    }

    private void updateDrawable() {
        // A new list is built each time. The order of addState matters: the first matching state
        // wins and the empty set matches every state, so the selected entry must come first.
        StateListDrawable states = new StateListDrawable();
        if (highlightDrawable != null) {
            states.addState(new int[]{android.R.attr.state_selected}, highlightDrawable);
        }
        if (normalDrawable != null) {
            states.addState(new int[0], normalDrawable);
        }
        setImageDrawable(states);
    }
}
