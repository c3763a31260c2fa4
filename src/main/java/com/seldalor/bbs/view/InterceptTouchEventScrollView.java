/*
 * Passes every touch event that reaches this ScrollView's intercept step to a listener, then lets
 * ScrollView decide as usual, so watching touches never changes how the view scrolls.
 */
package com.seldalor.bbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that shows each touch to a listener before handling it as usual.
 */
public class InterceptTouchEventScrollView extends ScrollView {
    public interface OnInterceptListener {
        void onIntercept(MotionEvent ev);
    }

    private OnInterceptListener onInterceptListener;

    public InterceptTouchEventScrollView(Context context) {
        super(context);
    }

    public InterceptTouchEventScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInterceptListener(OnInterceptListener onInterceptListener) {
        this.onInterceptListener = onInterceptListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (onInterceptListener != null) {
            // The listener also sees events a child will handle. Once ScrollView takes over a
            // gesture, later events go to onTouchEvent and no longer reach the listener.
            onInterceptListener.onIntercept(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
