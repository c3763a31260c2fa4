/*
 * Wraps a pull-to-refresh list with a floating pop window, a no-data text view and a container for
 * custom views in one relative layout. The constructor inflates the layout into this view and
 * injects the three children. Most public methods pass through to the inner list view, such as the
 * adapter, the refresh and scroll listeners, the paging totals and the pop window settings. The
 * remaining methods control whether the custom-view container or the no-data text is shown.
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
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PullToRefreshWithNoDataView extends RelativeLayout {

    @ViewInject(R.id.pullRefreshListView)
    private PullToRefreshWithPopWindowListView pullRefreshListView;

    @ViewInject(R.id.orderNoDataTv)
    private TextView noDataTv;
    
    @ViewInject(R.id.defineViewPack)
    private LinearLayout defineViewPack;
    public PullToRefreshWithNoDataView(Context context) {
        this(context, null);
    }

    public PullToRefreshWithNoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(getContext()).inflate(
                R.layout.order_pulltorefresh_without_data, this);
        // Injects from the inflated root, so the three annotated fields exist only after this
        // line; every other method relies on them.
        ViewUtils.inject(this, root);
    }
    
    public void setMarginBottom(int marginBottom){
        // This is the only method that checks the inner list for null; the other pass-through
        // methods call it directly.
        if(pullRefreshListView!=null){
            pullRefreshListView.setPopWindowMargin(marginBottom);
        }
    }

    /**
     * Returns the pull-to-refresh view held by the inner list, not this wrapper.
     */
    public PullToRefreshListView getPullRefreshView() {
        return pullRefreshListView.getPullRefreshView();
    }

    public ListView getListView() {
        return pullRefreshListView.getListView();
    }

    public TextView getNoDataView() {
        return noDataTv;
    }

    public void setAdapter(ListAdapter adapter) {
        pullRefreshListView.setAdapter(adapter);
    }

    public void setBaseExtra(BaseExtra baseExtra, int startPosition) {
        // Passes the paging extra and the start position on to the inner list as its total info.
        pullRefreshListView.setTotalInfo(baseExtra, startPosition);
    }

    public void setOnRefreshListener(
            PullToRefreshBase.OnRefreshListener<ListView> refreshListener) {
        pullRefreshListView.setOnRefreshListener(refreshListener);
    }

    /**
     * 设置悬浮按钮和药丸型按钮的可见性
     * 
     * @param visibility
     *            悬浮按钮的可见性
     * @param numVisibility
     *            药丸型按钮的可见性
     */
    public void setPopWindowAndNumVisible(boolean visibility,
            boolean numVisibility) {
        pullRefreshListView.setPopWindowFlags(visibility, numVisibility);
    }

    public void setPopWindowVisible(boolean visibility) {
        pullRefreshListView.setPopWindowVisible(visibility);
    }
    
    /**
     * 添加自定义的view
     */
    public void addDefineView(View defineView){
        // Views are appended in call order, and the container may still be hidden until
        // showDefineView is called.
        defineViewPack.addView(defineView);
    }
    
    /**
     * 获取自定义view的容器
     */
    public LinearLayout getDefineViewPack(){
        return defineViewPack;
    }
    
    /**
     * Shows the container and hides the no-data text so the two never appear at the same time.
     */
    public void showDefineView(){
        defineViewPack.setVisibility(View.VISIBLE);
        noDataTv.setVisibility(View.GONE);
    }
    
    /**
     * Only hides the container; the no-data text stays hidden until the caller shows it again
     * through getNoDataView.
     */
    public void hideDefineView(){
        defineViewPack.setVisibility(View.GONE);
    }
    public void setOnscrollListener(PullToRefreshWithPopWindowListView.ListScrollListener scrollistenr) {
        pullRefreshListView.setPullToRefreshWithPopWindowListViewOnScrollListener(scrollistenr);
    }
}
