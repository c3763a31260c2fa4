/*
 * A plain RelativeLayout with the two constructors used when it is built in code and when it is
 * inflated from a layout; it adds no behaviour.
 */
package com.seldalor.strictselect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The title bar of the discover tab that holds its search box (its children come from the
 * layout).
 */
public class StrickSelectSearchTitle extends RelativeLayout {

    public StrickSelectSearchTitle(Context context) {
        super(context);
    }

    public StrickSelectSearchTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
