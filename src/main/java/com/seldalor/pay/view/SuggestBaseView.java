/*
 * Wraps a pull-to-refresh grid from the suggest_empty_view layout and exposes that grid for
 * configuration. The constructor sets up a two-column grid with 8 dp horizontal spacing and a
 * transparent selector, disables pulling and hides the pop window. setGridLayout can later change
 * the columns and spacing. The adapter, header and footer are passed through to the wrapped view.
 */
package com.seldalor.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.base.view.PullToRefreshWithPopWindowGridView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.seller.view.GridViewWithHeaderAndFooter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SuggestBaseView extends LinearLayout{
    private BaseAdapter adapter;
    private GridView gridView;
    @ViewInject(R.id.suggest_empty_view)
    PullToRefreshWithPopWindowGridView refreshView;

    public SuggestBaseView(Context context) {
        this(context,null);
    }

    public SuggestBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.suggest_empty_view, this);
        ViewUtils.inject(this);
        // The grid is the refreshable view inside the injected refreshView, so injection must run
        // first.
        gridView= (GridView) refreshView.getPullRefreshView().getRefreshableView();
        gridView.setNumColumns(2);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // dip2px converts 8 dp to pixels for the screen's density.
        gridView.setHorizontalSpacing(UIUtil.dip2px(getContext(), 8.0));
        gridView.setSelector(R.color.transparent);
        // Mode DISABLED turns off pull refreshing, so the grid acts as a plain scrolling grid.
        refreshView.getPullRefreshView().setMode(PullToRefreshBase.Mode.DISABLED);
        refreshView.setPopWindowVisible(false);
    }

    public void setListAdapter(BaseAdapter adapter) {
        this.adapter=adapter;
        // The adapter is set on refreshView rather than directly on the grid.
        refreshView.setAdapter(adapter);
    }

    /**
     * Spacings are passed to the grid unchanged, so callers supply pixel values.
     */
    public void setGridLayout(int numColumns, int vertialSpace, int horizontalSpace){
        gridView.setNumColumns(numColumns);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setSelector(R.color.transparent);
        gridView.setVerticalSpacing(vertialSpace);
        gridView.setHorizontalSpacing(horizontalSpace);
    }

    public void setBackGroundColor(int color){
        refreshView.setBackgroundColor(color);
    }

    /**
     * Requires the layout's refreshable view to be a GridViewWithHeaderAndFooter; any other grid
     * type makes this cast throw ClassCastException.
     */
    public void addHeadView(View view){
        ((GridViewWithHeaderAndFooter)refreshView.getPullRefreshView().getRefreshableView()).addHeaderView(view);
    }

    public void addFootView(View view){
        ((GridViewWithHeaderAndFooter)refreshView.getPullRefreshView().getRefreshableView()).addFooterView(view);
    }
}
