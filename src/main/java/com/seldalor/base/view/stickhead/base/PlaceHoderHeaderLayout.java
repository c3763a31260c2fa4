/*
 * A FrameLayout with no behaviour of its own; the constructors only pass their arguments through,
 * so layouts can name this type for the space the sticky header covers.
 */
package com.seldalor.base.view.stickhead.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The room at the top of a page's content that the sticky header above it covers.
 */
public class PlaceHoderHeaderLayout extends FrameLayout {

    public PlaceHoderHeaderLayout(Context context) {
        super(context);
    }

    public PlaceHoderHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
