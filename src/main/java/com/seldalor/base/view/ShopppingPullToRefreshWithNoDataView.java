/*
 * Thin wrapper that inflates a layout holding a ShoppingPullToRefreshWithPopWindowListView, a
 * no-data TextView and a LinearLayout for extra views. It forwards the adapter, refresh listener,
 * pop-window flags and scroll listener to the inner list view. Callers show or hide the no-data
 * text themselves through getNoDataView; nothing here toggles it.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 重写当初于是一个listview性质的ViewGroup，内部封装了数据为空，刷新的效果。 因此setAdapts()等方法可以直接调用。
 * 本类在使用时由于xml的嵌套过多，建议使用inlcude标签使用本View
 */

public class ShopppingPullToRefreshWithNoDataView extends RelativeLayout {

    @ViewInject(R.id.pullRefreshListView)
    private ShoppingPullToRefreshWithPopWindowListView popListView;
    @ViewInject(R.id.orderNoDataTv)
    private TextView                                   noDataTextView;
    @ViewInject(R.id.defineViewPack)
    private LinearLayout                               defineViewPack;

    public ShopppingPullToRefreshWithNoDataView(Context context) {
        // Passes null attributes to the two-argument constructor, so both share one
        // inflate-and-inject path.
        this(context, null);
    }

    public ShopppingPullToRefreshWithNoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.shopping_pulltorefresh_without_data, this);
        ViewUtils.inject(this, view);
    }

    public PullToRefreshListView getPullRefreshView() {
        return popListView.getPullRefreshView();
    }

    public ListView getListView() {
        return popListView.getListView();
    }

    public TextView getNoDataView() {
        return noDataTextView;
    }

    public void setAdapter(ListAdapter adapter) {
        popListView.setAdapter(adapter);
    }

    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener) {
        popListView.setOnRefreshListener(onRefreshListener);
    }

    public void setPopWindowFlags(boolean popWindow, boolean digit) {
        popListView.setPopWindowFlags(popWindow, digit);
    }

    public void setPopWindowVisible(boolean pw) {
        popListView.setPopWindowVisible(pw);
    }

    /**
     * 增加在listview最上面的View
     * 
     */
    public void addDefineView(View defineView) {
        // Views are appended to defineViewPack in call order; the layout decides where that
        // container sits.
        defineViewPack.addView(defineView);
    }

    public LinearLayout getDefineViewPack() {
        return defineViewPack;
    }

    /**
     * The inner view calls this listener on each scroll callback, before updating its own
     * counters.
     */
    public void setOnscrollListener(PullToRefreshWithPopWindowListView.ListScrollListener scrollListener) {
        popListView.setPullToRefreshWithPopWindowListViewOnScrollListener(scrollListener);
    }

}
