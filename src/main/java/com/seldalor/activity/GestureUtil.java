/*
 * Keeps the state of a nested drag in static fields, so one container and one list are tracked per
 * process. setUp registers the container and setCurrentRefreshView the visible list, and each
 * clears the drag state. dispatchTouchEvent seeds the start Y on down and resets on up or cancel,
 * and getDistance reports the movement of each event. dispatchDeltaY marks the drag as handed over
 * and moves the list, and dispatchScroll or dispatchFling ends it with a smooth scroll.
 */
package com.seldalor.activity;

import android.view.MotionEvent;
import android.widget.AbsListView;

import com.seldalor.base.view.nesthead.NestHeadContainerView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;

/**
 * Hands one drag on to two nested scrollers: the head container that collapses its head first,
 * and the list of the page now shown under it. Once the head is gone the container passes the
 * rest of the drag (and any fling) here, and the list goes on scrolling with it.
 */
public class GestureUtil {

    private static NestHeadContainerView nestHeadContainer;
    private static PullToRefreshListView currentRefreshView;
    /**
     * True while the list follows a drag that the container began.
     */
    private static boolean active;
    /**
     * -1 means there is no reference point yet, so getDistance reports 0 for the first event.
     */
    private static float lastY = -1;

    public static void setUp(NestHeadContainerView container) {
        nestHeadContainer = container;
        reset();
    }

    public static void setCurrentRefreshView(PullToRefreshListView refreshView) {
        currentRefreshView = refreshView;
        reset();
    }

    /**
     * Drops both views, when the screen that set them up goes away.
     */
    public static void release() {
        nestHeadContainer = null;
        currentRefreshView = null;
        reset();
    }

    public static void reset() {
        active = false;
        lastY = -1;
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * The list is scrolled away from its top, so it, and not the container, takes a drag.
     */
    public static boolean isChildNeedInterceptTouchEvent() {
        return currentRefreshView != null && currentRefreshView.canScrollFromEnd();
    }

    public static boolean isNestedScrolling() {
        // True while a handed-over drag is running or while the list itself should take the drag.
        return active || isChildNeedInterceptTouchEvent();
    }

    /**
     * A page switch may put the new list back at its top unless a drag is being handed on.
     */
    public static boolean isScrollToTopEnabled() {
        return !active;
    }

    /**
     * Vertical distance of this event from the previous one, in pixels (down is positive).
     */
    public static float getDistance(MotionEvent ev) {
        float y = ev.getRawY();
        // For example, with lastY at 300 and this event at 320 the result is 20, and the next
        // event measures from 320.
        float distance = lastY < 0 ? 0 : y - lastY;
        lastY = y;
        return distance;
    }

    public static void dispatchTouchEvent(MotionEvent ev) {
        // Strips the pointer index bits before the action is compared.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            // Seeds lastY, so the first move after a down measures from the touch point.
            lastY = ev.getRawY();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Ending the gesture clears active, so a page switch may scroll to the top again.
            reset();
        }
    }

    /**
     * The container is fully collapsed and the finger moved deltaY more: the list follows.
     */
    public static void dispatchDeltaY(float deltaY) {
        // Does nothing until both views are registered; active then stays false.
        if (currentRefreshView != null && nestHeadContainer != null) {
            active = true;
            currentRefreshView.onPullMotion(deltaY);
        }
    }

    /**
     * Same as dispatchDeltaY; dy is passed on unchanged.
     */
    public static void dispatchScroll(float dy) {
        dispatchDeltaY(dy);
    }

    /**
     * The drag ended in a fling: the list scrolls on by distance pixels over duration ms.
     */
    public static void dispatchScroll(int velocity, int distance, int duration) {
        // Only an AbsListView list is scrolled on; active is cleared in every case, which ends the
        // hand-over.
        if (currentRefreshView != null && currentRefreshView.getRefreshableView() instanceof AbsListView) {
            ((AbsListView) currentRefreshView.getRefreshableView()).smoothScrollBy(distance, duration);
        }
        active = false;
    }

    public static void dispatchFling(int velocity, int distance, int duration) {
        // Forwards to dispatchScroll with the same arguments.
        dispatchScroll(velocity, distance, duration);
    }
}
