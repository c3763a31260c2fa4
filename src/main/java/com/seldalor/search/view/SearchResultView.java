/*
 * Runs keyword searches of several kinds, chosen by SearchType, and shows the paged results in one
 * pull-to-refresh RecyclerView inside a RelativeLayout. search() is the entry point for each new
 * query, retry and page load. It cancels any request in flight and decides whether the filters and
 * the saved recommendation extra must be reset. It then hands off to one of four request methods,
 * which share the page, totalPages, loadingMore and requesting fields to pick the page to fetch.
 * Each reply either builds a fresh adapter for page 1 or passes the new page to the existing
 * adapter, then ends in showResultView, showEmptyView or showErrorView. Those methods switch
 * between the list, the empty layout and the exception view and re-arm pull-up loading through the
 * handler. setFilterView must be called before any search, because most paths read or change the
 * filter bar and promotion view it supplies.
 */
package com.seldalor.search.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IBusinessRequest;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.BbsSearchResultAdapter;
import com.seldalor.activity.BuyerListAdapter;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.FilterItem;
import com.seldalor.activity.HeaderFooterAdapter;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.PlaceholderRecyclerAdapter;
import com.seldalor.activity.R;
import com.seldalor.activity.SearchFilterState;
import com.seldalor.activity.SearchHistoryHelper;
import com.seldalor.activity.SearchResultAdapter;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.UserListAdapter;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.activity.ViewClickListener;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.ExceptionView;
import com.seldalor.common.FlowLayout;
import com.seldalor.base.view.PullToRefreshWithPopWindowRecyclerView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshRecyclerView;
import com.seldalor.base.view.pulltorefresh.internal.NoMoreDataLayout;
import com.seldalor.base.view.pulltorefresh.internal2.FootLoadingLayout;
import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.bbs.entity.BbsListEntity;
import com.seldalor.bbs.view.NoDataView;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.entity.SellerInfo;
import com.seldalor.entity.BuyerEntity;
import com.seldalor.entity.HotWordsEntity;
import com.seldalor.entity.HotWordsExtra;
import com.seldalor.entity.HotWordsNew;
import com.seldalor.product.ProductDetailActivity;
import com.seldalor.search.entity.BrandInfo;
import com.seldalor.search.entity.SearchListItem;
import com.seldalor.search.entity.SearchResultList;
import com.seldalor.search.entity.SearcheResultExtra;
import com.seldalor.search.entity.UserListItem;
import com.seldalor.search.entity.UsersResultList;
import com.seldalor.search.enums.SearchType;
import com.seldalor.search.filterbar.SearchResultFilterView;
import com.seldalor.sellerhome.MallHomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the item click listener for every result adapter it creates and as the pull listener of
 * the list; only pulling up does anything.
 */
public class SearchResultView extends RelativeLayout implements ViewClickListener, PullToRefreshBase.OnRefreshListener2<RecyclerView> {
    private Context context;
    private PullToRefreshWithPopWindowRecyclerView recyclerView;
    private BbsSearchResultAdapter dynamicAdapter;
    private SearchResultAdapter productAdapter;
    private BuyerListAdapter userAdapter;
    /**
     * Height of the view stacked above the list, in pixels. Each new adapter receives it, and it
     * becomes the empty layout's top padding, so results and the empty message start below that
     * view.
     */
    private int topViewHeight = 0;
    private UserListAdapter buyerAdapter;
    /**
     * Holds a product reply's extra whose result flag was "no", so later first-page replies for
     * the same keyword reuse it. It is cleared when a product-type keyword changes, on any search
     * of another type, and when an empty reply arrives with no filters selected.
     */
    private SearcheResultExtra searchResultExtra;
    private HeaderFooterAdapter productWrapper;
    private HeaderFooterAdapter userWrapper;
    private HeaderFooterAdapter dynamicWrapper;
    private HeaderFooterAdapter buyerWrapper;
    /**
     * Most recent request of any kind; search, setSearchType and requestHotWords cancel through
     * this one slot, so a hot-words fetch and a search replace each other here.
     */
    IBusinessRequest request;
    /**
     * 1-based page of the last request sent: set to 1 by a fresh search and raised by one on each
     * pull-up while it is still below totalPages.
     */
    private int page;
    /**
     * True only between a pull-up and the next enableLoadMore or disableLoadMore; the reply
     * handlers read it, together with page > 1, to choose between adding a page and rebuilding the
     * list.
     */
    private boolean loadingMore;
    /**
     * Set by calculateTotalPages from each reply; a fresh search first sets it to 1, and a parse
     * failure sets it to 0, which makes the next pull-up stop at once.
     */
    private int totalPages;
    private SearchType searchType;
    /**
     * Type of the last search actually dispatched, which can differ from searchType after
     * setSearchType is called without a new search.
     */
    private SearchType lastSearchType;
    private String searchKeyWords;
    private SearchResultFilterView filterView;
    /**
     * True from the moment a search request is sent until a show method or a cancel clears it; the
     * cancel paths check it so they only cancel a live search.
     */
    private boolean requesting;
    /**
     * Starts true and is set again whenever the keyword changes. The next first-page product reply
     * that carries an extra then fills the category and country grids and clears the flag. Because
     * of that, paging and filter changes keep the user's grid choices.
     */
    private boolean filterInitNeeded = true;
    private TextView promotionView;
    private String promotionActivityId;
    private ExceptionView exceptionView;
    private LinearLayout emptyLayout;
    private NoDataView noDataView;
    private LinearLayout hotSearchLayout;
    private FlowLayout hotSearchWordsLayout;
    /**
     * Hot words are fetched once and cached here; later empty product results reuse the cache
     * without another request.
     */
    private HotWordsEntity hotWordsEntity;
    private SearchPannel.OnKeyWordSelectListener keyWordSelectListener;
    private BrandInfoView brandInfoView;
    private String brandId;
    private String belongTo;
    private String bonusId;
    private OnResultListener resultListener;
    private OnProductResListener productResListener;
    // 1: refresh finished, more pages may follow; 2: refresh finished, no more pages
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both cases end the refresh animation. The Handler is bound to the Looper of the
            // thread that builds this view, so mode changes posted from request callbacks run on
            // that thread after the callback returns.
            switch (msg.what) {
                case 1:
                    if (recyclerView != null) {
                        recyclerView.getPullRefreshView().onRefreshComplete();
                        recyclerView.getPullRefreshView().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    break;
                case 2:
                    if (recyclerView != null) {
                        recyclerView.getPullRefreshView().onRefreshComplete();
                        recyclerView.getPullRefreshView().setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The context must be an Activity, because init casts it to change the window's soft-input
     * mode.
     */
    public SearchResultView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PullToRefreshWithPopWindowRecyclerView getSearchResultRecyclerView(){
        return recyclerView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Puts the window's soft-input mode back to unspecified, undoing the pan mode that init set
     * while this view was in use.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
    }

    /**
     * Sets pan mode so the keyboard shifts the window instead of resizing this layout. It then
     * inflates the layout into this view and finds its child views. A tap on the exception view
     * retries the stored keyword with the current type.
     */
    private void init() {
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        inflate(context, R.layout.layout_search_result, this);
        recyclerView = (PullToRefreshWithPopWindowRecyclerView) findViewById(R.id.searchResultRecyclerView);
        exceptionView = (ExceptionView) findViewById(R.id.exceptionView);
        exceptionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchKeyWords);
            }
        });
        emptyLayout = (LinearLayout) findViewById(R.id.emptyLl);
        noDataView = (NoDataView) findViewById(R.id.llNoData);
        hotSearchLayout = (LinearLayout) findViewById(R.id.hotSearchLl);
        hotSearchWordsLayout = (FlowLayout) findViewById(R.id.flHotSearchWords);
        initRefresh();
    }

    /**
     * Must be called before any search: buildRequestParams, search and the show methods all use
     * the filter bar and promotion view without null checks.
     */
    public void setFilterView(SearchResultFilterView filterView, TextView
            promotionView) {
        this.filterView = filterView;
        this.filterView.setOnSearchFilterChangeListener(new SearchResultFilterView.SearchFilterChangeListener() {
            @Override
            public void onFilterChanged(SearchFilterState searchResultFilterEntity) {
                // Clearing loadingMore makes the filtered search reload page 1 and replace the
                // list rather than add to it.
                loadingMore = false;
                search(searchKeyWords);
            }
        });
        this.promotionView = promotionView;
    }

    /**
     * Does nothing when the height is unchanged. Otherwise it follows the list's adapter chain
     * down to the wrapped adapter and, if that adapter is a PlaceholderRecyclerAdapter, resizes
     * its placeholder in place. Adapters built later get the new height through their
     * constructors.
     */
    public void setTopViewHeight(int topViewHeight) {
        if (this.topViewHeight != topViewHeight) {
            this.topViewHeight = topViewHeight;
            if (recyclerView != null) {
                if (recyclerView.getPullRefreshView() != null && recyclerView.getPullRefreshView().getRefreshableView() != null) {
                    if (recyclerView.getPullRefreshView().getRefreshableView().getAdapter() != null) {
                        RecyclerView.Adapter adapter = recyclerView.getPullRefreshView().getRefreshableView().getAdapter();
                        if (adapter instanceof HeaderFooterAdapter) {
                            HeaderFooterAdapter rhfAdapter = (HeaderFooterAdapter) adapter;
                            RecyclerView.Adapter wrappedAdapter = rhfAdapter.getWrappedAdapter();
                            if (wrappedAdapter != null && wrappedAdapter instanceof PlaceholderRecyclerAdapter) {
                                PlaceholderRecyclerAdapter sbAdapter = (PlaceholderRecyclerAdapter) wrappedAdapter;
                                sbAdapter.updatePlaceholderHeight(topViewHeight);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Attaches the listener to the inner RecyclerView; if the pull view or its RecyclerView is not
     * available yet, the listener is silently dropped.
     */
    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        PullToRefreshRecyclerView recyclerView = this.recyclerView.getPulltoRefreshView();
        if (recyclerView != null) {
            if (recyclerView.getRefreshableView() != null) {
                recyclerView.getRefreshableView().addOnScrollListener(listener);
            }
        }
    }

    /**
     * A request is cancelled only when the type really changes and a search is in flight. For
     * non-product types the filter bar is hidden at once, but for product types it is not shown
     * here: showResultView or updateFilterVisibility does that.
     */
    public void setSearchType(SearchType type) {
        if (searchType != null && !searchType.equals(type)) {
            if (request != null && requesting) {
                request.cancelRequest();
                requesting = false;
            }
        }
        searchType = type;
        if (!SearchType.Product.equals(searchType) && !SearchType.Promotion.equals(searchType)
                && !SearchType.Brand.equals(searchType)
                ) {
            filterView.setVisibility(View.GONE);
        }
    }

    /**
     * For product, promotion and brand types the bar shows only when a product adapter exists with
     * at least one item; for other types it stays hidden.
     */
    public void updateFilterVisibility() {
        if (SearchType.Product.equals(searchType) || SearchType.Promotion.equals(searchType)
                || SearchType.Brand.equals(searchType)
                ) {
            filterView.setVisibility(productAdapter != null && productAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        } else {
            filterView.setVisibility(View.GONE);
        }
    }

    public void setmPromotionActivityId(String activityId) {
        promotionActivityId = activityId;
    }

    public void setBrandInfo(String brandId, BrandInfoView infoView) {
        this.brandId = brandId;
        this.brandInfoView = infoView;
    }

    public void setBelongTo(String belongTo) {
        this.belongTo = belongTo;
    }

    public void setmBonusId(String mBonusId) {
        this.bonusId = mBonusId;
    }

    /**
     * enableLoadMore posts message 1, so the list starts in pull-from-end mode before any search
     * has run.
     */
    private void initRefresh() {
        recyclerView.getPullRefreshView().setScrollingWhileRefreshingEnabled(true);
        recyclerView.setOnRefreshListener(this);
        enableLoadMore();
    }


    public void resetFilter() {
        filterView.resetFilters(true);
    }

    /**
     * Wraps the product adapter in a new HeaderFooterAdapter, installs a fresh LinearLayoutManager
     * and sets the wrapper on the list, replacing whatever adapter an earlier type or page-1 load
     * left there. The caller assigns productAdapter before calling, so the wrapper holds the new
     * adapter.
     */
    private void setProductAdapter(SearchResultAdapter productRecyclerViewAdapter) {
        List<View> headerViews = new ArrayList<View>();
        List<View> footerViews = new ArrayList<View>();
        FootLoadingLayout footerView = new FootLoadingLayout(getContext());
        footerView.setMinimumHeight(footerView.getContentSize());
        footerView.setMinimumWidth(Environment.getInstance(getContext()).getScreenWidth(getContext()));
        footerView.getChildAt(0).setMinimumWidth(Environment.getInstance(getContext()).getScreenWidth(getContext()));
        footerView.refreshing();
        footerView.setVisibility(View.GONE);
        footerViews.add(footerView);
        NoMoreDataLayout noMoreDataLayout = new NoMoreDataLayout(getContext());
        noMoreDataLayout.setVisibility(View.GONE);
        footerViews.add(noMoreDataLayout);
        productWrapper = new HeaderFooterAdapter(getContext(), productAdapter);
        // LinearLayoutManager defaults to vertical, matching the other three setup methods that
        // set vertical explicitly.
        LinearLayoutManager mgr = new LinearLayoutManager(getContext());
        recyclerView.getPullRefreshView().getRefreshableView().setLayoutManager(mgr);
        recyclerView.getPullRefreshView().getRefreshableView().setAdapter(productWrapper);
    }

    /**
     * Same setup as for products, for the seller list: wraps it in userWrapper and puts it on the
     * list with a vertical layout manager.
     */
    private void setUserAdapter(BuyerListAdapter userRecyclerViewAdapter) {
        List<View> footerViews = new ArrayList<View>();
        FootLoadingLayout footerView = new FootLoadingLayout(getContext());
        footerView.setMinimumHeight(footerView.getContentSize());
        footerView.setMinimumWidth(Environment.getInstance(getContext()).getScreenWidth(getContext()));
        footerView.getChildAt(0).setMinimumWidth(Environment.getInstance(getContext()).getScreenWidth(getContext()));
        footerView.refreshing();
        footerView.setVisibility(View.GONE);
        footerViews.add(footerView);
        NoMoreDataLayout noMoreDataLayout = new NoMoreDataLayout(getContext());
        noMoreDataLayout.setVisibility(View.GONE);
        footerViews.add(noMoreDataLayout);
        userWrapper = new HeaderFooterAdapter(getContext(), userRecyclerViewAdapter);
        LinearLayoutManager mgr = new LinearLayoutManager(getContext());
        mgr.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.getPullRefreshView().getRefreshableView().setLayoutManager(mgr);
        recyclerView.getPullRefreshView().getRefreshableView().setAdapter(userWrapper);
    }

    /**
     * Same setup for the user list, which is kept in buyerAdapter and wrapped in buyerWrapper.
     */
    private void setBuyerAdapter(UserListAdapter buyerRecyclerViewAdapter) {
        List<View> footerViews = new ArrayList<View>();
        FootLoadingLayout footerView = new FootLoadingLayout(getContext());
        footerView.setMinimumHeight(footerView.getContentSize());
        footerView.setMinimumWidth(Environment.getInstance(getContext()).getScreenWidth(getContext()));
        footerView.getChildAt(0).setMinimumWidth(Environment.getInstance(getContext()).getScreenWidth(getContext()));
        footerView.refreshing();
        footerView.setVisibility(View.GONE);
        footerViews.add(footerView);
        NoMoreDataLayout noMoreDataLayout = new NoMoreDataLayout(getContext());
        noMoreDataLayout.setVisibility(View.GONE);
        footerViews.add(noMoreDataLayout);
        buyerWrapper = new HeaderFooterAdapter(getContext(), buyerRecyclerViewAdapter);
        LinearLayoutManager mgr = new LinearLayoutManager(getContext());
        mgr.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.getPullRefreshView().getRefreshableView().setLayoutManager(mgr);
        recyclerView.getPullRefreshView().getRefreshableView().setAdapter(buyerWrapper);
    }

    /**
     * Same setup for the feed list, wrapped in dynamicWrapper.
     */
    private void setDynamicAdapter(BbsSearchResultAdapter dynamRecyclerViewAdapter) {
        List<View> footerViews = new ArrayList<View>();
        FootLoadingLayout footerView = new FootLoadingLayout(getContext());
        footerView.setMinimumHeight(footerView.getContentSize());
        footerView.setMinimumWidth(Environment.getInstance(getContext()).getScreenWidth(getContext()));
        footerView.getChildAt(0).setMinimumWidth(Environment.getInstance(getContext()).getScreenWidth(getContext()));
        footerView.refreshing();
        footerView.setVisibility(View.GONE);
        footerViews.add(footerView);
        NoMoreDataLayout noMoreDataLayout = new NoMoreDataLayout(getContext());
        noMoreDataLayout.setVisibility(View.GONE);
        dynamicWrapper = new HeaderFooterAdapter(getContext(), dynamRecyclerViewAdapter);
        LinearLayoutManager mgr = new LinearLayoutManager(getContext());
        mgr.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.getPullRefreshView().getRefreshableView().setLayoutManager(mgr);
        recyclerView.getPullRefreshView().getRefreshableView().setAdapter(dynamicWrapper);
    }

    /**
     * Clears both flags right away, but the pull mode change reaches the view only when the
     * handler runs message 1 on a later loop pass.
     */
    private void enableLoadMore() {
        requesting = false;
        loadingMore = false;
        handler.sendEmptyMessage(1);
    }

    /**
     * Used when the last page has already been shown: message 2 disables pulling, so no more
     * pull-ups arrive until a show method re-enables it.
     */
    private void disableLoadMore() {
        requesting = false;
        loadingMore = false;
        handler.sendEmptyMessage(2);
    }

    /**
     * Left empty, so a pull from the start does not reload; the handler in this class only ever
     * sets PULL_FROM_END or DISABLED.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

    }

    /**
     * Setting loadingMore before search makes the request method advance the page instead of
     * resetting to page 1, and the stored keyword keeps the same query going.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        loadingMore = true;
        search(searchKeyWords);
    }

    /**
     * Builds the query for product, promotion and brand searches only. Optional ids and the
     * keyword are added only when non-empty. The three switches are always sent as "Y" or "N", and
     * page size is fixed at 10. For example, three selected logistics items with ids a, b and c
     * become LogisAndroid=a,b,c.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> requestParams = new HashMap<String, String>();
        if (!TextUtils.isEmpty(promotionActivityId)) {
            requestParams.put("ActivityID", promotionActivityId);
        }
        if (!TextUtils.isEmpty(brandId)) {
            requestParams.put("BrandID", brandId);
        }
        // The same value is sent under two keys, BelongTo and ReferBelong.
        if (!TextUtils.isEmpty(belongTo)) {
            requestParams.put("BelongTo", belongTo);
            requestParams.put("ReferBelong", belongTo);
        }
        if (!TextUtils.isEmpty(searchKeyWords)) {
            requestParams.put("Subject", searchKeyWords);
        }
        if (!TextUtils.isEmpty(bonusId)) {
            requestParams.put("BonusID", bonusId);
        }
        if (filterView.sortType != null) {
            if (!TextUtils.isEmpty(filterView.sortType.getKey())) {
                requestParams.put("Sort", filterView.sortType.getKey());
            }
        }
        requestParams.put("Promotion", filterView.isPromotion ? "Y" : "N");
        requestParams.put("Deposited", filterView.isDeposited ? "Y" : "N");
        requestParams.put("CreditDeduct", filterView.isCreditDeduct ? "Y" : "N");
        // Sends the recommended keyword from a saved "no"-flag extra, so requests that follow such
        // a reply for the same keyword carry it.
        if (searchResultExtra != null && searchResultExtra.getRecommendKeywords() != null && searchResultExtra.getRecommendKeywords().getSearch() != null)
            requestParams.put("RecommendSearch", searchResultExtra.getRecommendKeywords().getSearch());
        List<FilterItem> logisticTypeItems = filterView.logisticTypes;
        if (logisticTypeItems != null && !logisticTypeItems.isEmpty()) {
            StringBuilder sBuilder = new StringBuilder();
            Iterator<FilterItem> logisIterator = logisticTypeItems.iterator();
            // Adds a comma only when another item follows, so there is never a trailing separator.
            while (logisIterator.hasNext()) {
                FilterItem item = logisIterator.next();
                sBuilder.append(item.getId());
                if (logisIterator.hasNext()) {
                    sBuilder.append(",");
                }
            }
            requestParams.put("LogisAndroid",
                    sBuilder.toString());
        }

        // Only the first selected country is sent, even if the list holds more; category below
        // works the same way.
        List<FilterItem> selectedCountryItems = filterView.sourceTypes;
        if (selectedCountryItems != null && !selectedCountryItems.isEmpty()) {
            requestParams.put("Country",
                    selectedCountryItems.get(0).getId());
        }

        List<FilterItem> selectedCategoryItems = filterView.categoryTypes;
        if (selectedCategoryItems != null && !selectedCategoryItems.isEmpty()) {
            requestParams.put("Category",
                    selectedCategoryItems.get(0).getId());
        }
        // A value that is not a whole number, such as "12.5" or "abc", throws
        // NumberFormatException. The exception is caught and PriceMin is simply omitted. Parsing
        // also normalises the value, so "007" is sent as "7".
        if (!TextUtils.isEmpty(filterView.minPrice)) {
            try {
                int minPrice = Integer.parseInt(filterView.minPrice);
                requestParams.put("PriceMin", minPrice + "");
            } catch (Exception e) {

            }
        }
        if (!TextUtils.isEmpty(filterView.maxPrice)) {
            try {
                int maxPrice = Integer.parseInt(filterView.maxPrice);
                requestParams.put("PriceMax", maxPrice + "");
            } catch (Exception e) {

            }
        }

        // page was already chosen by requestProducts before this map is built.
        requestParams.put("page", String.valueOf(page));
        requestParams.put("pageSize", "10");
        return requestParams;
    }

    /**
     * Handles a new query, a filter change, a retry and a pull-up alike; loadingMore decides
     * whether the target method resets to page 1. Promotion and brand searches run even with empty
     * words, because the activity or brand id scopes them. Product, feed, seller and user searches
     * need a type and non-empty words; otherwise nothing is sent and the views stay as they are.
     */
    public void search(String words) {
        // Hiding the exception view first keeps a retry from leaving the error screen up while the
        // new request runs.
        exceptionView.setVisibility(View.GONE);
        if (requesting && request != null) {
            request.cancelRequest();
            requesting = false;
        }
        if (SearchType.Product.equals(searchType) || SearchType.Promotion.equals(searchType)
                || SearchType.Brand.equals(searchType)
                ) {
            // The saved extra survives empty words and an unchanged keyword, so filter changes and
            // pages of the same query keep the recommendation header.
            if (!TextUtils.isEmpty(words)) {
                if (!words.equals(searchKeyWords)) {
                    searchResultExtra = null;
                }
            }
        } else {
            searchResultExtra = null;
        }
        if (SearchType.Promotion.equals(searchType)
                || SearchType.Brand.equals(searchType)
                ) {
            // On the very first search searchKeyWords is null, so no reset happens here;
            // filterInitNeeded is already true from its initial value.
            if (searchKeyWords != null) {
                if (!searchKeyWords.equals(words)) {
                    filterInitNeeded = true;
                    filterView.resetFilters(true);
                }
            }
            searchKeyWords = words;
            lastSearchType = searchType;
            requestProducts();
        } else {
            // Product searches also come through here, since only promotion and brand take the
            // branch above; each dispatched search is stored in history under its type's name.
            if (searchType != null && !TextUtils.isEmpty(words)) {
                SearchHistoryHelper.addSearchKeyword(context, searchType.getTypeName(getContext()), words);
                if (searchKeyWords != null) {
                    if (!searchKeyWords.equals(words)) {
                        filterInitNeeded = true;
                        filterView.resetFilters(true);
                    }
                }
                searchKeyWords = words;
                lastSearchType = searchType;
                AnalyticsHelper.onEventWithLog(getContext(), "search");
                switch (searchType) {
                    case Brand:
                        requestProducts();
                        break;
                    case Product:
                        requestProducts();
                        break;
                    case Dynamic:
                        requestDynamics();
                        break;
                    case Shop:
                        requestSellers();
                        break;
                    case User:
                        requestUsers();
                        break;
                }
            }
        }
    }

    public SearchType getLastSearchType() {
        return lastSearchType;
    }

    public String getSearchKeyWords() {
        return searchKeyWords;
    }

    /**
     * Chooses the page and then sends the request. On a pull-up with page 3 of 3, it shows the
     * no-more footer, disables pulling and returns without a request; with page 2 of 3 it asks for
     * page 3. A fresh search asks for page 1 with totalPages 1 until the reply sets it, and only
     * then is the loading circle requested.
     */
    private void requestProducts() {
        AnalyticsHelper.onEventWithLog(getContext(), "search_result_product");
        boolean isNeedShowCircle = false;
        if (loadingMore) {
            if (page >= totalPages) {
                recyclerView.getPullRefreshView().setNoMoreDataVisible(true);
                disableLoadMore();
                return;
            } else {
                page++;
            }
        } else {
            page = 1;
            totalPages = 1;
            isNeedShowCircle = true;
        }
        requesting = true;
        request = RequestManager.getRequest(context);
        request.startRequest(0, ApiEndpoints.getSearchProductUrl(), buildRequestParams(), new EntityRequestCallback(context, SearchResultList.class, isNeedShowCircle) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                handleSearchResult(requestResult);
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                // The listener hears about the failure before the error view replaces the list.
                if (resultListener != null) {
                    resultListener.onRequestFinished();
                }
                showErrorView();
                return super.onRequestError(errorCode, des);
            }
        });
    }

    public void setOnProductResListener(OnProductResListener onProductResListener) {
        this.productResListener = onProductResListener;
    }

    /**
     * Updates the paging fields and the total info from the extra, then shows the list, an emptied
     * list or the empty view. The no-more footer is hidden on every reply, because pull-up paging
     * resumes from here. When the list is empty and filters are selected, the adapter is cleared
     * so the filter bar stays usable instead of showing the previous results.
     */
    private void handleSearchResult(IRequestResult requestResult) {
        AnalyticsHelper.onEventWithLog(context, "up_search_result");
        recyclerView.getPullRefreshView().setNoMoreDataVisible(false);
        if (resultListener != null) {
            resultListener.onRequestFinished();
        }
        if (requestResult != null && requestResult instanceof SearchResultList) {
            SearchResultList goodsListEntity = (SearchResultList) requestResult;
            SearcheResultExtra extra = goodsListEntity.getExtra();
            if (extra != null) {
                calculateTotalPages(extra.getTotal(),
                        extra.getPageSize());
                BaseExtra baseExtra = new BaseExtra();
                // Each page, pageSize and total value goes through CommonUtil.parseIntOrZero
                // before being passed to setTotalInfo with 2. The other types pass their extra
                // unchanged with 1.
                baseExtra.setPage("" + CommonUtil.parseIntOrZero(extra.getPage()));
                baseExtra.setPageSize(""
                        + CommonUtil.parseIntOrZero(extra.getPageSize()));
                baseExtra.setTotal("" + CommonUtil.parseIntOrZero(extra.getTotal()));
                recyclerView.setTotalInfo(baseExtra, 2);
                setPromotionTip(extra);
                showBrandInfo(extra.getBrand());
            }
            List<SearchListItem> productList = goodsListEntity.getData();
            if (productList != null && !productList.isEmpty()) {
                // Both checks are needed: loadingMore alone can still be set during a page-1 load,
                // and page > 1 alone would be true after an earlier pull-up.
                if (loadingMore && page > 1) {
                    if (productAdapter != null) {
                        productAdapter.setItems(productList);
                        productWrapper.notifyDataSetChanged();
                    }
                } else {
                    productAdapter = new SearchResultAdapter(context, false, topViewHeight);
                    productAdapter.setRecommendClickListener(getOnWordClickListener());
                    // A "no" extra is kept for later first-page replies for the same keyword, for
                    // example after a filter change; those replies then pass the saved extra to
                    // the adapter instead of their own.
                    if (extra != null && "no".equals(extra.getResultFlag())) {
                        searchResultExtra = extra;
                    }
                    productAdapter.setSearchResult(productList, searchResultExtra == null ? extra : searchResultExtra);
                    filterView.setVisibility(View.VISIBLE);
                    productAdapter.setItemClickListener(this);
                    setProductAdapter(productAdapter);
                    productWrapper.notifyDataSetChanged();
                    if (extra != null) {
                        // The grids are filled only once per keyword, so a filter change that
                        // reloads page 1 does not overwrite the user's choices.
                        if (filterInitNeeded) {
                            filterInitNeeded = false;
                            filterView.onGridItemsReset(extra.getCategoryFilterGridViewItems());
                            filterView.onGridItemsChanged(extra.getCountryFilterGridViewItems());
                        }
                    }
                }
                // showResultView re-enables pull-up loading; the return then skips the empty view
                // below.
                showResultView();
                if (productResListener != null) {
                    productResListener.onProductResLoaded();
                }
                return;
            } else {
                // With filters selected, the stale list is cleared and pulling is re-armed before
                // the empty view is shown. showEmptyView also leaves the filter bar visible in
                // this case.
                if (filterView.hasSelectedFilters()) {
                    productAdapter.setSearchResult(new ArrayList<SearchListItem>(), null);
                    productWrapper.notifyDataSetChanged();
                    enableLoadMore();
                }
            }
        }
        // The saved extra is dropped only when no filter explains the empty result.
        if (!filterView.hasSelectedFilters()) {
            searchResultExtra = null;
        }
        showEmptyView();
    }

    /**
     * Runs only when a brand view was supplied, and passes the reply's brand even when it is null.
     * It also fires the product listener, so a brand page with results notifies it twice per
     * reply.
     */
    private void showBrandInfo(BrandInfo brandInfo) {
        if (null != brandInfoView) {
            brandInfoView.updateBrand(brandInfo);
            if (productResListener != null) {
                productResListener.onProductResLoaded();
            }
        }
    }

    /**
     * Acts only for promotion searches with a non-empty subtitle; otherwise the promotion view
     * keeps its previous state. With a link, a tap opens the web view with the link as the "WAP"
     * extra; without one, the view's compound drawables are removed.
     */
    private void setPromotionTip(SearcheResultExtra extra) {
        if (extra != null && SearchType.Promotion.equals(searchType)) {
            String subTitle = extra.getSubTitle();
            if (!TextUtils.isEmpty(subTitle)) {
                promotionView.setText(subTitle);
                promotionView.setVisibility(View.VISIBLE);
                final String subLink = extra.getSubLink();
                if (!TextUtils.isEmpty(subLink)) {
                    promotionView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(),
                                    ComWebViewActivity.class);
                            intent.putExtra("WAP", subLink);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            getContext().startActivity(intent);
                        }
                    });
                } else {
                    promotionView.setCompoundDrawables(null, null, null, null);
                }
            }

        }
    }

    /**
     * Seller search asks the user search endpoint with type "Seller". The reply is parsed as
     * BuyerEntity, whose data are SellerInfo items shown through userAdapter. Paging follows the
     * same rules as requestProducts, but the page size comes from PageHelper.
     */
    private void requestSellers() {
        AnalyticsHelper.onEventWithLog(getContext(), "search_result_seller");
        boolean isNeedShowCircle = false;
        if (loadingMore) {
            if (page >= totalPages) {
                recyclerView.getPullRefreshView().setNoMoreDataVisible(true);
                disableLoadMore();
                return;
            } else {
                page++;
            }
        } else {
            page = 1;
            totalPages = 1;
            isNeedShowCircle = true;
        }
        // Unlike the product path, the no-more footer is hidden before the request is sent rather
        // than when the reply arrives.
        recyclerView.getPullRefreshView().setNoMoreDataVisible(false);
        requesting = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "Seller");
        params.put("key", searchKeyWords);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(PageHelper.defaultPageSize));
        request = RequestManager.getRequest(context);
        request.startRequest(ApiEndpoints.getSearchUserUrl(), params, new EntityRequestCallback(context, BuyerEntity.class, isNeedShowCircle) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (resultListener != null) {
                    resultListener.onRequestFinished();
                }
                // The filter bar applies only to product types, so every non-product reply hides
                // it.
                if (requestResult != null && requestResult instanceof BuyerEntity) {
                    filterView.setVisibility(View.GONE);
                    BuyerEntity buyerEntity = (BuyerEntity) requestResult;
                    BaseExtra extra = buyerEntity.getExtra();
                    if (extra != null) {
                        calculateTotalPages(extra.getTotal(),
                                extra.getPageSize());
                        // Passes the server's extra unchanged with mode 1; the product path
                        // instead builds a normalised copy.
                        recyclerView.setTotalInfo(extra, 1);
                    }
                    ArrayList<SellerInfo> buyerDatas = buyerEntity.getData();
                    if (buyerDatas != null && !buyerDatas.isEmpty()) {
                        // Page 1 builds a new adapter and wrapper; later pages are added to the
                        // existing adapter. If that adapter is null, the page is dropped but the
                        // result view is still shown.
                        if (loadingMore && page > 1) {
                            if (userAdapter != null) {
                                userAdapter.addBuyers(buyerDatas);
                                userWrapper.notifyDataSetChanged();
                            }
                        } else {
                            userAdapter = new BuyerListAdapter(context, topViewHeight);
                            userAdapter.setBuyers(buyerDatas);
                            userAdapter.setItemClickListener(SearchResultView.this);
                            setUserAdapter(userAdapter);
                            userWrapper.notifyDataSetChanged();
                        }
                        showResultView();
                        return false;
                    }
                }
                showEmptyView();
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                if (resultListener != null) {
                    resultListener.onRequestFinished();
                }
                showErrorView();
                return super.onRequestError(errorCode, des);
            }
        });
    }

    /**
     * User search asks the same endpoint with type "Buyer". The reply is parsed as UsersResultList
     * and shown through buyerAdapter, a UserListAdapter. Paging and view handling match
     * requestSellers.
     */
    private void requestUsers() {
        AnalyticsHelper.onEventWithLog(getContext(), "search_result_user");
        boolean isNeedShowCircle = false;
        if (loadingMore) {
            if (page >= totalPages) {
                recyclerView.getPullRefreshView().setNoMoreDataVisible(true);
                disableLoadMore();
                return;
            } else {
                page++;
            }
        } else {
            page = 1;
            totalPages = 1;
            isNeedShowCircle = true;
        }
        recyclerView.getPullRefreshView().setNoMoreDataVisible(false);
        requesting = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "Buyer");
        params.put("key", searchKeyWords);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(PageHelper.defaultPageSize));
        request = RequestManager.getRequest(context);
        request.startRequest(ApiEndpoints.getSearchUserUrl(), params, new EntityRequestCallback(context, UsersResultList.class, isNeedShowCircle) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (resultListener != null) {
                    resultListener.onRequestFinished();
                }
                if (requestResult != null && requestResult instanceof UsersResultList) {
                    filterView.setVisibility(View.GONE);
                    UsersResultList userEntity = (UsersResultList) requestResult;
                    BaseExtra extra = userEntity.getExtra();
                    if (extra != null) {
                        calculateTotalPages(extra.getTotal(),
                                extra.getPageSize());
                        recyclerView.setTotalInfo(extra, 1);
                    }
                    ArrayList<UserListItem> usersDatas = userEntity.getData();
                    if (usersDatas != null && !usersDatas.isEmpty()) {
                        if (loadingMore && page > 1) {
                            if (buyerAdapter != null) {
                                buyerAdapter.appendData(usersDatas);
                                buyerWrapper.notifyDataSetChanged();
                            }
                        } else {
                            buyerAdapter = new UserListAdapter(context, topViewHeight);
                            buyerAdapter.setData(usersDatas);
                            buyerAdapter.setOnItemClickListener(SearchResultView.this);
                            setBuyerAdapter(buyerAdapter);
                            buyerWrapper.notifyDataSetChanged();
                        }
                        showResultView();
                        return false;
                    }
                }
                showEmptyView();
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                if (resultListener != null) {
                    resultListener.onRequestFinished();
                }
                showErrorView();
                return super.onRequestError(errorCode, des);
            }
        });
    }

    /**
     * Feed search uses its own endpoint and sends the keyword as "keywords". Results are shown
     * through dynamicAdapter; paging and view handling match requestSellers.
     */
    private void requestDynamics() {
        AnalyticsHelper.onEventWithLog(getContext(), "search_result_miquan");
        boolean isNeedShowCircle = false;
        if (loadingMore) {
            if (page >= totalPages) {
                recyclerView.getPullRefreshView().setNoMoreDataVisible(true);
                disableLoadMore();
                return;
            } else {
                page++;
            }
        } else {
            page = 1;
            totalPages = 1;
            isNeedShowCircle = true;
        }
        recyclerView.getPullRefreshView().setNoMoreDataVisible(false);
        requesting = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("keywords", searchKeyWords);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(PageHelper.defaultPageSize));
        request = RequestManager.getRequest(context);
        request.startRequest(ApiEndpoints.getSearchFeedUrl(), params, new EntityRequestCallback(context, BbsListEntity.class, isNeedShowCircle) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (resultListener != null) {
                    resultListener.onRequestFinished();
                }
                if (requestResult != null && requestResult instanceof BbsListEntity) {
                    filterView.setVisibility(View.GONE);
                    BbsListEntity entity = (BbsListEntity) requestResult;
                    BaseExtra extra = entity.getExtra();
                    if (extra != null) {
                        calculateTotalPages(extra.getTotal(),
                                extra.getPageSize());
                        recyclerView.setTotalInfo(extra, 1);
                    }
                    ArrayList<BbsItem> datas = entity.getData();
                    if (datas != null && !datas.isEmpty()) {
                        if (loadingMore && page > 1) {
                            if (dynamicAdapter != null) {
                                dynamicAdapter.appendData(datas);
                                dynamicWrapper.notifyDataSetChanged();
                            }
                        } else {
                            dynamicAdapter = new BbsSearchResultAdapter(context, topViewHeight);
                            dynamicAdapter.setData(datas);
                            dynamicAdapter.setOnItemClickListener(SearchResultView.this);
                            setDynamicAdapter(dynamicAdapter);
                            dynamicWrapper.notifyDataSetChanged();
                        }
                        showResultView();
                        return false;
                    }
                }
                showEmptyView();
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                if (resultListener != null) {
                    resultListener.onRequestFinished();
                }
                showErrorView();
                return super.onRequestError(errorCode, des);
            }
        });
    }

    /**
     * Shows the list, shows the filter bar only for product types, and ends with enableLoadMore.
     * That call also clears requesting and loadingMore for the next pull.
     */
    private void showResultView() {
        exceptionView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        if (SearchType.Product.equals(searchType) || SearchType.Promotion.equals(searchType)
                || SearchType.Brand.equals(searchType)
                ) {
            filterView.setVisibility(View.VISIBLE);
        } else {
            filterView.setVisibility(View.GONE);
        }
        enableLoadMore();
    }

    /**
     * enableLoadMore also clears loadingMore, so a retry from the exception view reloads page 1.
     */
    private void showErrorView() {
        exceptionView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        filterView.setVisibility(View.GONE);
        enableLoadMore();
    }

    /**
     * The filter bar stays visible when filters are selected, so the user can relax them. Every
     * type hides the promotion view. Only a product search also offers hot words.
     */
    private void showEmptyView() {
        enableLoadMore();
        exceptionView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        updateEmptyPadding();
        hotSearchLayout.setVisibility(View.GONE);
        if (!filterView.hasSelectedFilters()) {
            filterView.setVisibility(View.GONE);
        }
        promotionView.setVisibility(View.GONE);
        // The product types share one string resource; feed, seller and user use their own fixed
        // messages.
        switch (searchType) {
            case Product:
                noDataView.setText(R.string.no_search);
                showHotWords();
                break;
            case Promotion:
                noDataView.setText(R.string.no_search);
                break;
            case Dynamic:
                noDataView.setText("未找到符合的小蜜圈，请重新搜索");
                break;
            case Brand:
                noDataView.setText(R.string.no_search);
                break;
            case Shop:
                noDataView.setText("未找到符合的卖家，请重新搜索");
                break;
            case User:
                noDataView.setText("未找到符合的用户，请重新搜索");
                break;
        }
    }

    /**
     * Every type gets the same top padding, which keeps the empty message below the view stacked
     * above the list.
     */
    private void updateEmptyPadding() {
        switch (searchType) {
            case Promotion:
            case Product:
                emptyLayout.setPadding(0, topViewHeight, 0, 0);
                break;
            case Brand:
                emptyLayout.setPadding(0, topViewHeight, 0, 0);
                break;
            case Dynamic:
                emptyLayout.setPadding(0, topViewHeight, 0, 0);
                break;
            case Shop:
                emptyLayout.setPadding(0, topViewHeight, 0, 0);
                break;
            case User:
                emptyLayout.setPadding(0, topViewHeight, 0, 0);
                break;
        }
    }

    /**
     * Rounds up: total "25" with page size "10" gives 2.5, and so 3 pages. A null total leaves
     * totalPages unchanged. A null or non-numeric page size throws, sets totalPages to 0 and logs
     * the error. Total "0" with a page size of "0" gives NaN, which the int cast turns into 0.
     */
    private void calculateTotalPages(String totalSize, String pageSize) {
        if (totalSize != null) {
            try {
                Double total = Double.valueOf(totalSize);
                int sizePage = Integer.valueOf(pageSize);
                totalPages = (int) Math.ceil(total / sizePage);
            } catch (Exception e) {
                totalPages = 0;
                DebugLog.e(getClass().getSimpleName(), e.getMessage(), e);
            }
        }
    }

    public void setOnResultListener(OnResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Called on every success or error of the four search requests, before the views change;
     * hot-word fetches never call it.
     */
    public interface OnResultListener {
        public void onRequestFinished();
    }

    /**
     * Called after a non-empty product list is shown, and after brand info is updated when a brand
     * view is set.
     */
    public interface OnProductResListener {
        public void onProductResLoaded();
    }

    /**
     * Dispatches on the clicked view's tag: product items open the product detail page, sellers
     * open their mall home, and users open their member home. Tags of any other type, and a null
     * tag, are ignored.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null) {
            if (tag instanceof SearchListItem) {
                AnalyticsHelper.onEventWithLog(context, "search_result_product");
                SearchListItem productItem = (SearchListItem) tag;
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("ProductID", productItem.getProductID());
                intent.putExtra("ThumbUrl",
                        CommonUtil.getThumbnailUrl(productItem));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } else if (tag instanceof SellerInfo) {
                SellerInfo sellerItem = (SellerInfo) tag;
                Intent intent = new Intent();
                intent.setClass(context, MallHomeActivity.class);
                intent.putExtra("buyer_id", sellerItem.getMemberID());
                context.startActivity(intent);
            } else if (tag instanceof UserListItem) {
                UserListItem userItem = (UserListItem) tag;
                UserProfileOpener.openMemberHome(context, userItem.getMemberID(),
                        userItem.getMemberRole(), false);
            }
        }
    }

    @Override
    public void onLongClick(View v) {

    }

    /**
     * Receives keywords picked from the hot words and from the recommendation header; with no
     * listener set, those taps do nothing.
     */
    public void setOnKeyWordSelectListener(SearchPannel.OnKeyWordSelectListener listener) {
        this.keyWordSelectListener = listener;
    }

    /**
     * With a cached entity it rebuilds the word chips; without one it hides the area and fetches,
     * and the fetch calls back here. On that second call the cache is set, so there is at most one
     * fetch per parsed reply. Blank keywords get no chip, and each chip keeps its keyword as its
     * tag for the click handler.
     */
    private void showHotWords() {
        if (hotWordsEntity != null) {
            HotWordsExtra wordsExtra = hotWordsEntity.getExtra();
            if (wordsExtra != null && wordsExtra.getHotwords() != null && !wordsExtra.getHotwords().isEmpty()) {
                hotSearchLayout.setVisibility(View.VISIBLE);
                hotSearchWordsLayout.removeAllViews();
                List<HotWordsNew> hotWords = wordsExtra.getHotwords();
                for (int index = 0; index < hotWords.size(); index++) {
                    HotWordsNew hotWordsNew = hotWords.get(index);
                    if (!TextUtils.isEmpty(hotWordsNew.getKeyword())) {
                        OvalTextView wordView = new OvalTextView(context);
                        wordView.setHotWords(hotWordsNew);
                        wordView.setTag(hotWordsNew.getKeyword());
                        hotSearchWordsLayout.addView(wordView, hotSearchWordsLayout.getChildCount());
                        wordView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (keyWordSelectListener != null) {
                                    AnalyticsHelper.onEventWithLog(context, "search_hot");
                                    keyWordSelectListener.onKeyWordSelected((String) v.getTag());
                                }
                            }
                        });
                    }
                }
            } else {
                hotSearchLayout.setVisibility(View.GONE);
            }
        } else {
            hotSearchLayout.setVisibility(View.GONE);
            requestHotWords();
        }
    }

    /**
     * Cancels whatever request is stored and takes over that slot, so a later search or type
     * change cancels this fetch instead. Hot words are always requested for the product type.
     */
    private void requestHotWords() {
        if (request != null) {
            request.cancelRequest();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", SearchType.Product.getRequestType());
        request = RequestManager.getRequest(context);
        request.startRequest(ApiEndpoints.getHotwordUrl(), params, new
                EntityRequestCallback(context, HotWordsEntity.class) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        if (requestResult != null && requestResult instanceof BaseHaitaoEntity) {
                            hotWordsEntity = (HotWordsEntity) requestResult;
                            showHotWords();
                        }
                        return false;
                    }

                    @Override
                    public boolean onRequestError(int errorCode, String des) {
                        hotSearchLayout.setVisibility(View.GONE);
                        return super.onRequestError(errorCode, des);
                    }
                });
    }


    /**
     * The analytics event depends on whether a "no"-flag extra is saved: "search_errorwords" if
     * one is, "search_lesswords" if not. Both the keyword and the event are skipped when no
     * listener is set.
     */
    private SearchRecommendView.OnWordClickListener getOnWordClickListener() {
        return new SearchRecommendView.OnWordClickListener() {

            @Override
            public void onWordClick(View tv, String word) {
                if (keyWordSelectListener != null) {
                    keyWordSelectListener.onKeyWordSelected(word);
                    AnalyticsHelper.onEventWithLog(getContext(), searchResultExtra != null ? "search_errorwords" : "search_lesswords");
                }
            }
        };
    }

}
