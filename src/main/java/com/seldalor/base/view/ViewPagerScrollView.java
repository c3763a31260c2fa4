/*
 * A ScrollView that tracks whether its first child is scrolled to the bottom. While it is, upward
 * finger drags return false without being dispatched here. It also reports scroll changes to an
 * optional listener, declines to intercept mostly horizontal gestures, and never scrolls to bring
 * a child rectangle into view. atBottom is written in onScrollChanged and read in
 * dispatchTouchEvent, so it reflects the last scroll position.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ViewPagerScrollView extends ScrollView {

    private OnScrollChangedListener scrollViewListener = null;
    private boolean                 atBottom;

    public ViewPagerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, getScrollY(), oldx, oldy);
        }
        if (getChildCount() > 0) {
            View view = getChildAt(0);
            // 20为到底判断的误差余量
            if (view != null && view.getMeasuredHeight() <= getScrollY() + 20 + getHeight()) {
                atBottom = true;
            } else {
                atBottom = false;
            }

        }
    }

    public OnScrollChangedListener getScrollViewListener() {
        return scrollViewListener;
    }

    public void setScrollViewListener(OnScrollChangedListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    private float lastTouchY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curY = ev.getY();
                // A lower curY means the finger moved up, which would scroll the content further
                // down. At the bottom, such a move returns false before super, so neither this
                // view nor its children handle it. lastTouchY still advances so the next move
                // compares against this one.
                if (curY < lastTouchY && atBottom) {
                    lastTouchY = curY;
                    return false;
                }
                lastTouchY = curY;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);

    }

    // 针对快速往左右滑动的时候，做判断，如果横向的滑动值大于纵向就不要拦截
    private float totalDeltaX;
    private float totalDeltaY;
    private float lastX;
    private float lastY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Sums absolute steps since ACTION_DOWN; as soon as horizontal travel exceeds vertical,
        // interception is declined for that move.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDeltaX = totalDeltaY = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();
                totalDeltaX += Math.abs(curX - lastX);
                totalDeltaY += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;

                if (totalDeltaX > totalDeltaY) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0; // 屏蔽 scroll to top
    }

    public static interface OnScrollChangedListener {
        void onScrollChanged(ViewPagerScrollView who, int x, int y, int oldx, int oldy);
    }

}
