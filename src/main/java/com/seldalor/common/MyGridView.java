/*
 * Lets a grid sit inside a scroll view. While showAll is set, onMeasure swaps the height limit for
 * a huge AT_MOST bound, so GridView measures every row and reports their full height. setShowAll
 * switches this and asks for a new layout.
 */
package com.seldalor.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView for use inside a scroll view: by default it is as tall as all its rows, so it never
 * scrolls itself. With setShowAll(false) it measures as a plain GridView.
 */
public class MyGridView extends GridView {

    private boolean showAll = true;

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (showAll) {
            // Integer.MAX_VALUE >> 2 is far beyond any screen, yet it fits the 30 bits a
            // MeasureSpec keeps for its size, so the mode bits stay intact.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
