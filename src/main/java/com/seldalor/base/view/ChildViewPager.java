/*
 * A ViewPager that takes over horizontal drags from parents that would otherwise intercept them.
 * dispatchTouchEvent passes every event to an optional OnTouchHandler before normal dispatch.
 * onInterceptTouchEvent keeps running sums of horizontal and vertical movement since the last
 * ACTION_DOWN. As soon as the horizontal sum is larger, it stops the parent from intercepting and
 * claims the gesture for itself.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义ViewPager解决横向滑动冲突问题<br>
 * 这里采用了粗暴的处理方式，记录 ACTION_MOVE 事件中水平移动距离和垂直移动距离，<br>
 * 如果水平移动距离 > 垂直移动距离 则 子ViewPager消耗事件，即禁止父View拦截事件
 */
public class ChildViewPager extends ViewPager {
    /**
     * Movement is summed as absolute values from ACTION_DOWN on, so only the comparison between
     * the two totals matters.
     */
    private float horizontalDistance;
    private float verticalDistance;
    /**
     * Position of the previous event, so each ACTION_MOVE adds only its own step to the sums.
     */
    private float lastX, lastY;
    private OnTouchHandler touchHandler;
    private boolean enabled = true;

    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The handler sees every event, including ones this pager later intercepts, and it cannot
        // consume them.
        if (touchHandler!=null){
            touchHandler.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both sums are reset on each new gesture, so an earlier drag does not bias this
                // one.
                verticalDistance = 0.0f;
                horizontalDistance = 0.0f;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();
                horizontalDistance += Math.abs(curX - lastX);
                verticalDistance += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                // 这里采用了粗暴的处理方式，记录 ACTION_MOVE 事件中水平移动距离和垂直移动距离，
                // 如果水平移动距离 > 垂直移动距离 则 子ViewPager消耗事件，否则交由默认处理
                if (horizontalDistance > verticalDistance) {
                    // Example: steps of (2,6) and then (8,1) give sums of 2/6 and then 10/7, so
                    // the second step claims the gesture and the parent stops intercepting.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setOnTouchHandler(OnTouchHandler touchHandler) {
        this.touchHandler = touchHandler;
    }

    public interface OnTouchHandler {
        void onTouch(MotionEvent event);
    }

}
