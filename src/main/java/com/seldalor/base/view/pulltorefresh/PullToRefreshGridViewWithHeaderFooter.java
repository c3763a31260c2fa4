/*
 * Puts a GridViewWithHeaderAndFooter under the pull-to-refresh base, built from the layout's
 * attributes and pulled only vertically. Readiness checks and refresh handling come from
 * PullToRefreshAdapterViewBase.
 */
package com.seldalor.base.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.seldalor.seller.view.GridViewWithHeaderAndFooter;

/**
 * Pull-to-refresh around a grid that has header and footer rows.
 */
public class PullToRefreshGridViewWithHeaderFooter extends PullToRefreshAdapterViewBase<GridViewWithHeaderAndFooter> {

    public PullToRefreshGridViewWithHeaderFooter(Context context) {
        super(context);
    }

    public PullToRefreshGridViewWithHeaderFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        GridViewWithHeaderAndFooter gridView = new GridViewWithHeaderAndFooter(context, attrs);
        // Gives the inner grid the standard list id, so the wrapper keeps its own id from the
        // layout and the two stay distinct.
        gridView.setId(android.R.id.list);
        return gridView;
    }
}
