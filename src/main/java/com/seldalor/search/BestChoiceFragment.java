/*
 * Shows a paged, pull-to-refresh list of products fetched from the everyone-buy endpoint, under a
 * top bar that opens product search or the category and brand screen. createContentView builds the
 * top bar and adapter, then puts the list into its refreshing state. A pull-down clears pageInfo
 * so that loadPage asks for page 1 with 20 items. A pull-up asks for the next page that pageInfo
 * reports, until pageInfo says it is on the last page. pageInfo is the shared paging state: while
 * it is null, the next good response replaces the list and builds fresh paging from the response
 * total; otherwise the page number advances and the items are appended.
 */
package com.seldalor.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.DynamicAdLoader;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.PurchaseProductAdapter;
import com.seldalor.activity.R;
import com.seldalor.activity.RefererHelper;
import com.seldalor.activity.StartUpManager;
import com.seldalor.base.entity.BasePageInfo;
import com.seldalor.base.fragment.ScrollableListViewFragment;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.config.entity.SearchPlaceholderItem;
import com.seldalor.config.entity.SystemGetConfigData;
import com.seldalor.entry.MainEntryActivity;
import com.seldalor.search.activity.CategoryBrandActivity;
import com.seldalor.search.activity.SearchFragmentActivity;
import com.seldalor.search.entity.SearchResultList;
import com.seldalor.search.enums.SearchType;

import java.util.HashMap;
import java.util.Map;

public class BestChoiceFragment extends ScrollableListViewFragment {
    /**
     * Runtime simple class name, returned by getPageName and used as the log tag when the total
     * count fails to parse.
     */
    private final String pageName = getClass().getSimpleName();
    private PurchaseProductAdapter adapter;
    private TextView searchHintView;
    private BasePageInfo pageInfo;

    private SystemGetConfigData systemConfig;
    private SearchPlaceholderItem placeholderItem;

    private final String adCacheJsonKey = "purchase_ad_cache_json";
    private final String adCacheTimeKey = "purchase_ad_cache_time";
    private final long cacheExpiryMillis = 72 * 60 * 60 * 1000;

    private DynamicAdLoader adLoader;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adLoader = new DynamicAdLoader();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View convertView = super.createContentView(inflater, container);
        // Read from the cached start-up data each time the view is built; configureRefresh depends
        // on this value in onResume.
        systemConfig = StartUpManager.getCachedStartUpData().getSystem_get_config();
        // Must run before onResume's configureRefresh, because it assigns searchHintView, which
        // configureRefresh writes the placeholder text into.
        initTopBar(inflater);
        adapter = new PurchaseProductAdapter(getActivity());
        refreshView.setAdapter(adapter);
        noDataRefreshView.setPopWindowFlags(true, false);
        // Shows the refresh indicator as soon as the list first appears.
        refreshView.setRefreshing(true);
        return convertView;
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.i(MainEntryActivity.TAG, "PurchaseFragment on resume");
        // Runs on every resume, so the search hint can change to a different random placeholder
        // each time the page comes back.
        configureRefresh();
        // Marks later product views as coming from this list; the top-bar clicks overwrite the
        // code with the home-page code just before they navigate away.
        recordReferer(PageVersionMap.getVersion("PURCHASE_OTHERS_BUY"));
    }

    /**
     * 记录商品列表的来源
     */
    private void recordReferer(String code) {
        RefererHelper.setPageRefererCode(getActivity(), code);
    }

    /**
     * The top bar is inflated into topContainer from the base fragment, so it must exist before
     * this call.
     */
    private void initTopBar(LayoutInflater inflater) {
        View topbar = inflater.inflate(R.layout.layout_purchase_topbar, topContainer);
        searchHintView = (TextView) topbar.findViewById(R.id.goToSearchBtn);
        topbar.findViewById(R.id.hintLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordReferer(PageVersionMap.getVersion("PURCHASE_HOME_PAGE"));
                AnalyticsHelper.onEventWithLog(getActivity(), "spree_shopping_search");
                // With a placeholder, search opens seeded with it; without one, it opens a plain
                // product search with no keyword.
                if (placeholderItem != null) {
                    SearchFragmentActivity.launchWithPlaceholder(getActivity(), placeholderItem);
                } else {
                    SearchFragmentActivity.launch(getActivity(), null, SearchType.Product);
                }
            }
        });
        Button category = (Button) topbar.findViewById(R.id.btnCategory);
        category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordReferer(PageVersionMap.getVersion("PURCHASE_HOME_PAGE"));
                getActivity().startActivity(new Intent(getActivity(), CategoryBrandActivity.class));
            }
        });
    }

    /**
     * If systemConfig is null, the previous placeholder is kept. If the random pick returns null,
     * placeholderItem becomes null, so a tap falls back to plain search, while the hint keeps its
     * old text.
     */
    private void configureRefresh() {
        if (systemConfig != null) {
            placeholderItem = systemConfig.getRandomPlaceHolder();
            if (placeholderItem != null) {
                searchHintView.setText(placeholderItem.getPlaceholder());
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Null paging tells loadPage to ask for page 1, and tells the success handler to clear the
        // list before adding items.
        pageInfo = null;
        loadPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadPage();
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public void setParams(Map<?, ?> map) {
    }

    /**
     * Builds the paging parameters. On a fresh load it sends page=1 and pageSize=20. After that it
     * sends pageInfo.nextPage() with pageInfo's own page size, unless pageInfo is already on its
     * last page.
     */
    private void loadPage() {
        AnalyticsHelper.onEventWithLog(getActivity(), "spree_shopping");
        AnalyticsHelper.onEventWithLog(getActivity(), "spree_shopping_shouye");
        Map<String, String> params = new HashMap<String, String>();
        if (pageInfo == null) {
            params.put("page", "1");
            params.put("pageSize", "20");
        } else {

            // Nothing more to fetch: no request is sent, the indicator stops, and only
            // pull-from-start stays enabled, so pull-up cannot fire again.
            if (pageInfo.isLastPage()) {
                refreshView.setNoMoreDataVisible(true);
                if (refreshView != null) {
                    refreshView.onRefreshComplete();
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                return;
            }

            params.put("page", "" + pageInfo.nextPage());
            params.put("pageSize", "" + pageInfo.getSizePerPage());
        }

        RequestManager.getRequest(getActivity()).startRequest(ApiEndpoints.getEveryoneBuyUrl(), params, new EntityRequestCallback(getActivity(), SearchResultList.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // Stops the indicator first, so it ends even when the response is rejected below.
                finishRefresh();
                if (requestResult == null || !(requestResult instanceof SearchResultList)) {
                    return false;
                }
                SearchResultList entity = (SearchResultList) requestResult;
                if (entity.getData() == null) {
                    return false;
                }
                // First page: old items are dropped and paging is built from the server's total.
                // Later pages only advance the page counter before appending.
                if (pageInfo == null) {
                    adapter.clearProducts();
                    initPageInfo(entity.getExtra().getTotal());
                } else {
                    pageInfo.addPageNum();
                }
                adapter.addProducts(entity.getData(), true);
                refreshView.setNoMoreDataVisible(false);
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String errorMsg) {
                finishRefresh();
                return super.onRequestError(errorCode, errorMsg);
            }
        });
    }

    /**
     * The total arrives as a string; the page size of 20 matches the first request. If parsing
     * fails, the error is only logged and pageInfo stays null, so the next load is treated as a
     * first page again.
     */
    private void initPageInfo(String totalNum) {
        try {
            pageInfo = new BasePageInfo(Integer.parseInt(totalNum), 20);
        } catch (Exception e) {
            DebugLog.e(pageName, e.getMessage());
        }
    }
}
