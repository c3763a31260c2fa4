/*
 * Wraps a RecyclerView for pull-to-refresh on the vertical axis. The base calls the two readiness
 * checks to decide whether a drag starts a pull from the top or from the end. Both checks read
 * only the child views currently laid out, and both allow the pull when the list is empty.
 */
package com.seldalor.base.view.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh around a RecyclerView: a pull can start when the first item is at the top, and
 * (for the end) when the last item is fully in view.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        InternalRecyclerView recyclerView = new InternalRecyclerView(context, attrs);
        recyclerView.setId(android.R.id.list);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        RecyclerView view = getRefreshableView();
        // No adapter, no items, or nothing laid out yet all count as being at the top, so an empty
        // list can still be pulled.
        if (view.getAdapter() == null || view.getAdapter().getItemCount() == 0 || view.getChildCount() == 0) {
            return true;
        }
        View first = view.getChildAt(0);
        // The first child must be adapter item 0 and must not be cut off. With 8px of top padding,
        // a child top of 8 passes, while a top of 3 means the list has scrolled.
        return view.getChildAdapterPosition(first) == 0 && first.getTop() >= view.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        RecyclerView view = getRefreshableView();
        if (view.getAdapter() == null || view.getAdapter().getItemCount() == 0 || view.getChildCount() == 0) {
            return true;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        // Mirrors the start check: the last child must be the adapter's last item, with its bottom
        // at or above the inner edge of the bottom padding.
        return view.getChildAdapterPosition(last) == view.getAdapter().getItemCount() - 1
                && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }

    /**
     * The RecyclerView this layout wraps.
     */
    public static class InternalRecyclerView extends RecyclerView {

        public InternalRecyclerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void addScrollListener(OnScrollListener listener) {
            addOnScrollListener(listener);
        }
    }
}
