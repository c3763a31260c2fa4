/*
 * Adds to PullToRefreshBase the checks for an AbsListView. A pull at the start is allowed when the
 * top of the list is reached, and a pull at the end when its bottom is; an empty list, or one
 * without an adapter, allows both. Every constructor installs this object as the list's scroll
 * listener, so a listener given to setOnScrollListener is stored and called from here instead of
 * being set on the list. Adapter, item-click and empty-view calls pass through to the list.
 */
package com.seldalor.base.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.seldalor.activity.EmptyViewHost;

/**
 * Pull-to-refresh for an AbsListView: a pull can start when the first row is fully in view, and
 * (for the end) when the last row is.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements OnScrollListener {

    /**
     * The caller's listener; while it is null, scroll events are dropped.
     */
    private OnScrollListener onScrollListener;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
        // refreshableView has to be set by the superclass constructor by this point.
        refreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode) {
        super(context, mode);
        refreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
        refreshableView.setOnScrollListener(this);
    }

    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                               final int totalItemCount) {
        if (null != onScrollListener) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int state) {
        if (null != onScrollListener) {
            onScrollListener.onScrollStateChanged(view, state);
        }
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(ListAdapter adapter) {
        ((AdapterView<ListAdapter>) refreshableView).setAdapter(adapter);
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    /**
     * Replaces only the forwarded listener; the list keeps this object as its own scroll listener.
     */
    public final void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    /**
     * Shows the view in place of the list while the adapter is empty; it is moved into this
     * layout, over the list.
     */
    public final void setEmptyView(View newEmptyView) {
        FrameLayout refreshableViewWrapper = getRefreshableViewWrapper();
        if (null != newEmptyView) {
            // Clickable so that touches on it do not reach the list beneath.
            newEmptyView.setClickable(true);
            ViewParent newEmptyViewParent = newEmptyView.getParent();
            // A view can have only one parent, and adding it while it still has one would throw.
            if (null != newEmptyViewParent && newEmptyViewParent instanceof ViewGroup) {
                ((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            refreshableViewWrapper.addView(newEmptyView, lp);
        }
        // A null view adds nothing above but is still passed on, which clears the list's empty
        // view.
        if (refreshableView instanceof EmptyViewHost) {
            ((EmptyViewHost) refreshableView).setEmptyViewInternal(newEmptyView);
        } else {
            refreshableView.setEmptyView(newEmptyView);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible();
    }

    private boolean isFirstItemVisible() {
        final Adapter adapter = refreshableView.getAdapter();
        if (null == adapter || adapter.isEmpty()) {
            return true;
        }
        // Positions 0 and 1 both qualify; the first child's top is then compared with the list's
        // own top.
        if (refreshableView.getFirstVisiblePosition() <= 1) {
            final View firstVisibleChild = refreshableView.getChildAt(0);
            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() >= refreshableView.getTop();
            }
        }
        return false;
    }

    private boolean isLastItemVisible() {
        final Adapter adapter = refreshableView.getAdapter();
        if (null == adapter || adapter.isEmpty()) {
            return true;
        }
        // With 20 rows the last index is 19, so a last visible position of 18 or 19 qualifies.
        final int lastItemPosition = refreshableView.getCount() - 1;
        final int lastVisiblePosition = refreshableView.getLastVisiblePosition();
        if (lastVisiblePosition >= lastItemPosition - 1) {
            // Child views are indexed from the first visible row: if positions 12 to 19 are shown,
            // child 7 is position 19.
            final int childIndex = lastVisiblePosition - refreshableView.getFirstVisiblePosition();
            final View lastVisibleChild = refreshableView.getChildAt(childIndex);
            if (lastVisibleChild != null) {
                return lastVisibleChild.getBottom() <= refreshableView.getBottom();
            }
        }
        return false;
    }
}
