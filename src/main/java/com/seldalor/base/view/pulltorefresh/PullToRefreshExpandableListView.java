/*
 * Hosts an ExpandableListView inside the pull-to-refresh base. The inner list is built from the
 * same layout attributes and pulls run only on the vertical axis. Deciding when a pull may start
 * and handling the refresh are left to PullToRefreshAdapterViewBase.
 */
package com.seldalor.base.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * Pull-to-refresh ExpandableListView (the shopping cart's sellers and their products).
 */
public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        // The inner list is built with the wrapper's XML attributes, so settings written on the
        // layout element reach it as well.
        ExpandableListView listView = new ExpandableListView(context, attrs);
        // The wrapper keeps the id from the layout; the inner list gets its own.
        listView.setId(android.R.id.list);
        return listView;
    }
}
