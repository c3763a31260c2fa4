/*
 * Adds nothing to ChildViewPager: both constructors pass straight to it, so this type only gives
 * the looping banner's pager a name of its own.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of the looping banner: a ChildViewPager whose carousel (in BannerT) goes from the
 * last page back to the first.
 */
public class LoopViewPager extends ChildViewPager {

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
