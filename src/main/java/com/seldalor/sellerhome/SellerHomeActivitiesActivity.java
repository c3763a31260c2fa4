/*
 * Lists a seller's promotional activities in a two-column grid of square cells, loaded page by
 * page through pull-to-refresh. The seller id comes from the "sellerId" intent extra; without it
 * the grid is not set up and nothing is requested. The first request sends only MemberID, and its
 * response creates a BasePageInfo that later requests use to send page and pageSize. Pull-down
 * clears the paging state and the item list. Pull-up asks for the next page until nextPage()
 * reports -1. Each response adds to the shared items list and hands it back to the adapter.
 */
package com.seldalor.sellerhome;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.MallActivityListAdapter;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BasePageInfo;
import com.seldalor.base.view.PullToRefreshWithPopWindowGridView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshGridViewWithHeaderFooter;
import com.seldalor.base.view.pulltorefresh.internal.NoMoreDataLayout;
import com.seldalor.base.view.pulltorefresh.internal2.FootLoadingLayout;
import com.seldalor.seller.view.GridViewWithHeaderAndFooter;
import com.seldalor.sellerhome.entity.MallActivityListEntity;
import com.seldalor.sellerhome.entity.MallActivityListItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity itself receives both pull gestures from the grid.
 */
public class SellerHomeActivitiesActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter> {
    private static final String TAG = SellerHomeActivitiesActivity.class.getSimpleName();

    @ViewInject(R.id.resultGridView)
    private PullToRefreshWithPopWindowGridView resultGridView;
    private TextView noDataView;
    private MallActivityListAdapter adapter;
    private int sidePadding;
    /**
     * Overwritten in setupGridView by the intent extra, which may be null.
     */
    private String sellerId = "";
    private PullToRefreshGridViewWithHeaderFooter pullRefreshView;

    private BasePageInfo pageInfo;
    /**
     * Both the adapter and the append logic use this list; pull-down empties it.
     */
    private ArrayList<MallActivityListItem> items = new ArrayList<MallActivityListItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_sellerhome_activities, null);
        ViewUtils.inject(this, view);
        addContentView(view);
        setupGridView();
        // pullRefreshView is set only when a seller id was given, so no seller id means no
        // request.
        if (pullRefreshView != null) {
            requestActivities();
        }
    }

    private void setupGridView() {
        sidePadding = UIUtil.dip2px(this, 12);
        sellerId = getIntent().getStringExtra("sellerId");
        // With an empty or null id the grid, footers and adapter are all left unset.
        if (!TextUtils.isEmpty(sellerId)) {
            pullRefreshView = resultGridView.getPullRefreshView();
            GridView gridView = (GridView) pullRefreshView.getRefreshableView();

            gridView.setBackgroundResource(R.color.color_ffffff);
            gridView.setNumColumns(2);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setVerticalSpacing(UIUtil.dip2px(this, 10));
            gridView.setHorizontalSpacing(UIUtil.dip2px(this, 10));
            gridView.setSelector(R.color.transparent);
            setupRefresh();
            // Three footers are added in this order, all hidden at first: a "no more" text, a
            // loading footer and a no-more-data layout.
            noDataView = createNoDataView();
            noDataView.setVisibility(View.GONE);
            pullRefreshView.getRefreshableView().addFooterView(noDataView);
            FootLoadingLayout footView = new FootLoadingLayout(this);
            footView.setMinimumHeight(footView.getContentSize());
            footView.refreshing();
            footView.setVisibility(View.GONE);
            pullRefreshView.getRefreshableView().addFooterView(footView);
            NoMoreDataLayout noDataLayout = new NoMoreDataLayout(this);
            noDataLayout.setVisibility(View.GONE);
            pullRefreshView.getRefreshableView().addFooterView(noDataLayout);
            // At this point the grid has usually not been laid out, so getItemLayoutParams takes
            // its screen-width fallback.
            adapter = new MallActivityListAdapter(this, items, getItemLayoutParams());
            gridView.setAdapter(adapter);
        }
    }

    /**
     * Each cell is a square with side (grid width - 10dp gap) / 2. Example: if the screen is 1080
     * px, 12dp is 36 px and 10dp is 30 px, the width is 1080 - 72 = 1008, and w = (1008 - 30) / 2
     * = 489 px.
     */
    public ViewGroup.LayoutParams getItemLayoutParams() {
        int gridViewWidth;
        // A width of 0 means the grid has not been measured yet, so the screen width minus 12dp on
        // each side is used instead.
        if (pullRefreshView.getWidth() == 0) {
            gridViewWidth = UIUtil.getScreenWidth(SellerHomeActivitiesActivity.this) - sidePadding * 2;
        } else {
            gridViewWidth = pullRefreshView.getWidth();
        }
        int verticalSpacing = UIUtil.dip2px(SellerHomeActivitiesActivity.this, 10);
        int w = (gridViewWidth - verticalSpacing) / 2;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, w);
        return params;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the referer code again on every return to this page.
        setCurrentPageRefererCode(PageVersionMap.getVersion("SHOP_ALL_ACTIVITY_PAGE"));
    }

    private void setupRefresh() {
        pullRefreshView.setScrollingWhileRefreshingEnabled(true);
        pullRefreshView.setOnRefreshListener(this);
        // The first state allows only pull-up; both directions open up after the first response.
        resetPullMode();
    }


    private TextView createNoDataView() {
        TextView noDataTextView = new TextView(this);
        noDataTextView.setText("没有更多宝贝了");
        noDataTextView.setGravity(Gravity.CENTER);
        noDataTextView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        noDataTextView.setPadding(0, UIUtil.dip2px(this, 15), 0, UIUtil.dip2px(this, 18));
        return noDataTextView;
    }

    private void resetPullMode() {
        if (pullRefreshView != null) {
            pullRefreshView.onRefreshComplete();
            pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
    }

    /**
     * Called after every response, success or error, so both gestures become available again.
     */
    private void restoreRefreshMode() {
        pullRefreshView.onRefreshComplete();
        pullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
    }


    /**
     * Before the first response pageInfo is null, so only MemberID is sent. After that, nextPage()
     * decides the page, and the code treats -1 as the end of the list.
     */
    private void requestActivities() {
        Map<String, String> map = new HashMap<String, String>();
        if (pageInfo != null) {
            int nextPage = pageInfo.nextPage();
            if (nextPage == -1) {
                // At the end the no-more-data marker is shown and only pull-down stays enabled, so
                // further pull-ups are not offered.
                pullRefreshView.setNoMoreDataVisible(true);
                if (pullRefreshView != null) {
                    pullRefreshView.onRefreshComplete();
                    pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                return;
            }
            map.put("page", String.valueOf(nextPage));
            map.put("pageSize", String.valueOf(pageInfo.getSizePerPage()));
        }
        map.put("MemberID", sellerId);
        // Tagged with TAG, so it is grouped with this page's other requests in RequestManager.
        RequestManager.getRequest(this, TAG).startRequest(ApiEndpoints.getActivitiesUrl(), map, new EntityRequestCallback(SellerHomeActivitiesActivity.this, MallActivityListEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult callbackparams) {
                MallActivityListEntity entity = (MallActivityListEntity) callbackparams;
                // The mode is restored before the entity is checked, so a null result still ends
                // the spinner.
                restoreRefreshMode();
                if (entity != null) {
                    setPageInfo(entity);
                    appendItems(entity.getData());
                    // A page that arrived means the end marker from an earlier state is hidden
                    // again.
                    pullRefreshView.setNoMoreDataVisible(false);
                    resultGridView.setTotalInfo(entity.getExtra(), 1);
                }
                return true;
            }

            @Override
            public boolean onRequestError(int errcode, String errmsg) {
                restoreRefreshMode();
                // Restores the pull mode, then leaves the error handling to the base callback.
                return super.onRequestError(errcode, errmsg);
            }
        });
    }

    /**
     * The adapter keeps its own copy of the items, so the grown list is handed to it again.
     */
    public void appendItems(List<MallActivityListItem> datas) {
        // The grown list is handed to the adapter with fresh cell params, which by now may use the
        // measured grid width.
        if (items != null) {
            items.addAll(datas);
            adapter.setItems(items, getItemLayoutParams());
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Builds the paging state once, from the first response's total and page size. Later responses
     * do not update it until pull-down sets pageInfo back to null.
     */
    private void setPageInfo(MallActivityListEntity entity) {
        if (entity == null) {
            DebugLog.w(TAG, "setPageInfo : tab is null or entity is null");
            return;
        }
        if (pageInfo == null) {
            pageInfo = new BasePageInfo();
            // Both values arrive as strings in the response's extra block and are parsed to int
            // here.
            pageInfo.setTotalRecord(Integer.parseInt(entity.getExtra().getTotal()));
            pageInfo.setSizePerPage(Integer.parseInt(entity.getExtra().getPageSize()));
        }
    }


    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void initTopView() {
        topView.setTitle("全部店铺活动");
        topView.applyDefaultStyle();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
        // Paging and items are reset before the request, so the next response is treated as the
        // first page again.
        pageInfo = null;
        items.clear();
        requestActivities();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
        // Fetches the page after the last one loaded, or shows the end marker if there is none.
        requestActivities();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
