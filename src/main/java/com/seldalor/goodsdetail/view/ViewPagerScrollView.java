/*
 * Scroll view that forwards scroll positions to an optional listener and tracks whether its
 * content is within 20 px of the bottom. onScrollChanged sets the isAtBottom flag, and
 * dispatchTouchEvent reads it on later moves: an upward drag at the bottom is returned unhandled
 * instead of scrolling this view. Separately, onInterceptTouchEvent adds up horizontal and
 * vertical travel since the touch went down. It declines to intercept while horizontal travel
 * leads, which leaves sideways swipes to child views.
 */
package com.seldalor.goodsdetail.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ViewPagerScrollView extends ScrollView {
    /**
     * Previous pointer position, used by onInterceptTouchEvent to measure each move step.
     */
    private float lastX, lastY;
    /**
     * Absolute distance travelled on each axis since the last ACTION_DOWN, which resets both to
     * zero.
     */
    private float verticalMove, horizontalMove;

    public interface ScrollViewListener {
        void onScrollChanged(ViewPagerScrollView scrollView, int x, int y, int oldx, int oldy);
    }
    /**
     * Y of the last touch seen by dispatchTouchEvent; a smaller current Y means the finger moved
     * up.
     */
    private float lastTouchY;
    /**
     * True when the bottom of the first child is within 20 px of the visible bottom. It is updated
     * only in onScrollChanged, so it stays false until the first scroll.
     */
    private boolean isAtBottom;

    private ScrollViewListener scrollViewListener = null;

    public ViewPagerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 stops the view from scrolling by itself to bring a focused child's rectangle
        // fully on screen.
        return 0;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
        if (getChildCount() > 0) {
            View scrollContent = getChildAt(0);
            // Example: a child of height 2000 in a view of height 800. scrollY 1185 gives
            // 1185+20+800=2005, which is at least 2000, so the view counts as at the bottom;
            // scrollY 1170 gives 1990, so it does not.
            if ((scrollContent != null) && (scrollContent.getMeasuredHeight() <= getScrollY() + 20 + getHeight())) {
                isAtBottom = true;
            } else {
                isAtBottom = false;
            }
        }
    }

    public ScrollViewListener getScrollViewListener() {
        return scrollViewListener;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = ev.getY();
                // Only upward moves (Y decreasing) are cut off; downward drags at the bottom still
                // scroll this view.
                if ((currentY < lastTouchY) && isAtBottom) {
                    // at the bottom: let the upward drag go to the parent
                    lastTouchY = currentY;
                    // Returning false skips super, so this view neither scrolls nor consumes the
                    // move; lastTouchY is still updated so the next step is measured from here.
                    return false;
                }
                lastTouchY = currentY;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                verticalMove = 0;
                horizontalMove = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                // Example: moves of (10,3) and then (8,4) give horizontal 18 and vertical 7, so
                // interception is refused.
                horizontalMove += Math.abs(currentX - lastX);
                verticalMove += Math.abs(currentY - lastY);
                lastX = currentX;
                lastY = currentY;

                // A tie falls through to the normal ScrollView decision.
                if (horizontalMove > verticalMove) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
