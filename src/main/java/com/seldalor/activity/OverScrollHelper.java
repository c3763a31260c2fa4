/*
 * Maps raw overscroll deltas onto the pull-to-refresh states. The axis is chosen from the view's
 * scroll direction, and only movement that is not a touch, a fling, moves the header or footer, by
 * scaleFactor times the distance past the edge. A later touch event returns an OVERSCROLLING state
 * to RESET.
 */
package com.seldalor.activity;


import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase.Mode;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase.State;

/**
 * Turns an overscroll of a refreshable view (a fling that runs past its start or end) into a
 * bounce of the pull-to-refresh layout around it.
 */
public class OverScrollHelper {

    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    boolean isTouchEvent) {
        // Range 0, threshold 0 and scale 1 treat any move past position 0 as overscroll, and the
        // layout follows it one to one.
        handleOverScroll(view, deltaX, scrollX, deltaY, scrollY, 0, 0, 1f, isTouchEvent);
    }

    /**
     * @param scrollRange     how far the refreshable view itself can scroll
     * @param fuzzyThreshold  pixels within which the view still counts as at an end
     * @param scaleFactor     how much of the overscroll the layout follows
     */
    public static void handleOverScroll(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                        int scrollRange, int fuzzyThreshold, float scaleFactor, boolean isTouchEvent) {
        final int deltaValue, scrollValue;
        if (view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.HORIZONTAL) {
            deltaValue = deltaX;
            scrollValue = scrollX;
        } else {
            deltaValue = deltaY;
            scrollValue = scrollY;
        }
        if (!view.isPullToRefreshOverScrollEnabled() || view.isRefreshing()) {
            return;
        }
        final Mode mode = view.getMode();
        if (mode.permitsPullToRefresh() && !isTouchEvent && deltaValue != 0) {
            // Example: scrollValue 0, deltaValue -30 and threshold 10 give -30, which is below
            // -10, so the header scrolls by scaleFactor * -30; with scale 0.5 that is -15.
            final int newScrollValue = deltaValue + scrollValue;
            if (newScrollValue < -fuzzyThreshold) {
                if (mode.showHeaderLoadingLayout()) {
                    // The state switches to OVERSCROLLING only when the fling leaves from the very
                    // edge; later calls in the same fling just move the layout.
                    if (scrollValue == 0) {
                        view.setState(State.OVERSCROLLING);
                    }
                    view.setHeaderScroll((int) (scaleFactor * newScrollValue));
                }
            } else if (newScrollValue > scrollRange + fuzzyThreshold) {
                if (mode.showFooterLoadingLayout()) {
                    if (scrollValue == scrollRange) {
                        view.setState(State.OVERSCROLLING);
                    }
                    // The footer offset is measured from scrollRange, so it is positive, and the
                    // same setHeaderScroll call moves it.
                    view.setHeaderScroll((int) (scaleFactor * (newScrollValue - scrollRange)));
                }
            } else if (Math.abs(newScrollValue) <= fuzzyThreshold
                    || Math.abs(newScrollValue - scrollRange) <= fuzzyThreshold) {
                // Back within the threshold of either end, the bounce is over and the state
                // returns to RESET.
                view.setState(State.RESET);
            }
        } else if (isTouchEvent && view.getState() == State.OVERSCROLLING) {
            view.setState(State.RESET);
        }
    }
}
