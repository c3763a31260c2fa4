/*
 * A ScrollView that reports each scroll change to one optional listener. It declines to intercept
 * gestures that have travelled more horizontally than vertically, so children that scroll sideways
 * keep those gestures. It never shifts its position to bring a requested child rectangle on
 * screen.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewExtend extends ScrollView {
    private OnScrollChangedListener scrollViewListener = null;

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public OnScrollChangedListener getScrollViewListener() {
        return scrollViewListener;
    }

    public void setScrollViewListener(OnScrollChangedListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    // 针对快速往左右滑动的时候，做判断，如果横向的滑动值大于纵向就不要拦截
    private float totalDeltaX;
    private float totalDeltaY;
    private float lastX;
    private float lastY;

    /**
     * Totals are summed absolute steps since ACTION_DOWN, so they measure path length rather than
     * net displacement. Moves of (12, 5) then (0, 9) give X 12 and Y 5, then X 12 and Y 14. The
     * first move returns false; the second falls through to ScrollView's own decision.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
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
        // ScrollView uses this delta when a child asks to be brought on screen, for example on a
        // focus change. Returning 0 keeps the current scroll position.
        return 0; // 屏蔽 scroll to top
    }

    public static interface OnScrollChangedListener {
        public void onScrollChanged(ScrollViewExtend who, int l, int t, int oldl, int oldt);
    }
}
