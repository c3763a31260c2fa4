/*
 * Shows the products found for one tag as a paged, pull-up-to-load-more list, with a filter and
 * sort bar and optional ad rows above the results. searchTag is the entry point: it optionally
 * requests ads, then runs requestSearchResult, which builds the query from the filter view's
 * current state and fills the adapter when the response arrives. Flags shared between the
 * callbacks (isLoading, isLoadingMore, pageNum, totalPages, isFirstLoad, needResetFilters) decide
 * whether a request starts a new search or appends a page. Whenever a load finishes, a Handler
 * message sets the pull mode, and one of showResult, showError or showEmptyResult picks which
 * child view is visible.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IBusinessRequest;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.HaitaoApplication;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.FilterItem;
import com.seldalor.activity.HeaderFooterAdapter;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.R;
import com.seldalor.activity.SearchFilterState;
import com.seldalor.activity.SearchResultAdapter;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.UserManager;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.activity.ViewClickListener;
import com.seldalor.ad.entity.AdEntity;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.view.ExceptionView;
import com.seldalor.base.view.PullToRefreshWithPopWindowRecyclerView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshRecyclerView;
import com.seldalor.base.view.pulltorefresh.internal.NoMoreDataLayout;
import com.seldalor.base.view.pulltorefresh.internal2.FootLoadingLayout;
import com.seldalor.entity.SellerInfo;
import com.seldalor.product.ProductDetailActivity;
import com.seldalor.search.entity.SearchListItem;
import com.seldalor.search.entity.SearchResultList;
import com.seldalor.search.entity.SearcheResultExtra;
import com.seldalor.search.entity.UserListItem;
import com.seldalor.search.filterbar.FilterBarView;
import com.seldalor.search.filterbar.GoodSortType;
import com.seldalor.search.filterbar.SearchResultFilterView;
import com.seldalor.sellerhome.MallHomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Listens both to item clicks from the result adapter and to pull-to-refresh gestures on the list.
 * The hosting Context must be an Activity, because init and onDetachedFromWindow cast it to reach
 * the window.
 */
public class TagSearchView extends RelativeLayout implements ViewClickListener, PullToRefreshBase.OnRefreshListener2<RecyclerView> {
    /**
     * Adapter for ads, the in-list filter bar and product rows; getHeaderCount gives the position
     * of that filter bar.
     */
    private SearchResultAdapter productAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Wraps productAdapter and is the adapter actually set on the RecyclerView, so content changes
     * are announced through this one.
     */
    private HeaderFooterAdapter adapter;
    private PullToRefreshWithPopWindowRecyclerView refreshView;
    /**
     * Pinned copy of the filter bar, shown over the list only after the in-list bar has scrolled
     * past the top.
     */
    private SearchResultFilterView filterView;
    /**
     * True when the category and country grids must be refilled from the next fresh result, which
     * is at the start and after each change of tag.
     */
    private boolean needResetFilters = true;
    private GoodSortType sortType;
    private ExceptionView exceptionView;
    private TextView emptyResultView;
    private View emptyHeadView;
    private String tag;
    /**
     * Sent as the TagType parameter; setTagType replaces this default.
     */
    private String tagType = "Single";
    /**
     * Page count derived from the last response; load-more stops once pageNum reaches it.
     */
    private int totalPages;
    /**
     * One-based index of the page last requested.
     */
    private int pageNum;
    private Context context;
    /**
     * Set while a search request is in flight; searchTag ignores calls made during that time.
     */
    private boolean isLoading;
    /**
     * True only for a pull-up load, so requestSearchResult requests the next page instead of
     * restarting at page 1.
     */
    private boolean isLoadingMore;
    IBusinessRequest request;
    /**
     * Stays true until the first non-empty result page has been shown, so ads are requested on
     * every searchTag call until then.
     */
    private boolean isFirstLoad = true;
    RecyclerView recyclerView;
    /**
     * Notified on every response, whether it succeeded or failed.
     */
    private OnResultListener resultListener;

    public TagSearchView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TagSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Puts the soft input mode back to unspecified, undoing the adjust-pan mode that init set on
     * the same window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
    }

    /**
     * Wires the layout, listeners and adapters. It runs from the constructor body, after field
     * initializers, so the handler used by finishLoading already exists.
     */
    private void init() {
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        inflate(context, R.layout.layout_tag_search_result, this);
        refreshView = (PullToRefreshWithPopWindowRecyclerView) findViewById(R.id.searchResultRecyclerView);
        filterView = (SearchResultFilterView) findViewById(R.id.search_filter_view);
        emptyHeadView = findViewById(R.id.head_empty_view);
        exceptionView = (ExceptionView) findViewById(R.id.exceptionView);
        // Tapping the error view retries the current tag.
        exceptionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTag(tag);
            }
        });
        emptyResultView = (TextView) findViewById(R.id.emptyResultTv);
        initRefreshView();
        // A filter change restarts at page 1 because isLoadingMore is cleared before searching.
        filterView.setOnSearchFilterChangeListener(new SearchResultFilterView.SearchFilterChangeListener() {
            @Override
            public void onFilterChanged(SearchFilterState searchResultFilterEntity) {
                isLoadingMore = false;
                searchTag(tag);
            }
        });
        productAdapter = new SearchResultAdapter(context, true);
        // recyclerView is needed by updateFilterBarVisibility and by the scroll listener below.
        recyclerView = refreshView.getPullRefreshView().getRefreshableView();
        filterView.getFilterBarView().setIsNeedPostEvent(true);
        // The scroll listener is attached only when the inner view is the pull-to-refresh
        // subclass; otherwise the pinned bar never toggles on scroll.
        if (recyclerView instanceof PullToRefreshRecyclerView.InternalRecyclerView) {
            ((PullToRefreshRecyclerView.InternalRecyclerView) recyclerView).addScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    updateFilterBarVisibility();
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    updateFilterBarVisibility();
                }
            });
        }
        // Mirrors actions on the in-list filter bar onto the pinned bar. The list is first
        // scrolled so the filter bar sits at the top, then the pinned bar's own controls are
        // triggered so its listeners run the search.
        productAdapter.setFilterBarClickListener(new FilterBarView.FilterBarListener() {
            @Override
            public void onFilterClick() {
                layoutManager.scrollToPositionWithOffset(productAdapter.getHeaderCount(), 0);
                filterView.getFilterBarView().filterLayout.performClick();
            }

            @Override
            public void onSortChanged(GoodSortType type) {
                // Picking the sort that is already active does nothing, so the search does not run
                // twice.
                if (sortType != null && sortType.equals(type)) {
                    return;
                }
                sortType = type;
                layoutManager.scrollToPositionWithOffset(productAdapter.getHeaderCount(), 0);
                switch (type) {
                    case COMPREHENSVIE:
                        filterView.getFilterBarView().defaultTab.performClick();
                        break;
                    case PRICE_DESCEND:
                        filterView.getFilterBarView().resetSortColors();
                        filterView.getFilterBarView().selectPriceDescend();
                        break;
                    case PRICE_ASCEND:
                        filterView.getFilterBarView().resetSortColors();
                        filterView.getFilterBarView().selectPriceAscend();
                        break;
                    case SALE_VOLUME_DESCEND:
                        filterView.getFilterBarView().saleTab.performClick();
                        break;
                }
            }
        });
        resetFilters();
        setProductAdapter(productAdapter);
    }

    /**
     * Shows the pinned bar once the first visible row is at or below the in-list bar. For example,
     * with 2 header rows the in-list bar is at position 2: first visible 1 hides the pinned bar,
     * while 2 or more shows it.
     */
    private void updateFilterBarVisibility() {
        // Skips calls that arrive before setProductAdapter has created layoutManager.
        if (recyclerView != null && layoutManager != null && productAdapter != null) {
            int firstVisiblePositon = layoutManager.findFirstVisibleItemPosition();
            int filterBarPosition = productAdapter.getHeaderCount();
            DebugLog.d("TagSearchView", "firstVisiblePositon:" + firstVisiblePositon + ";filterBarPosition:" + filterBarPosition);
            if (firstVisiblePositon >= filterBarPosition) {
                DebugLog.d("TagSearchView", "VISIBLE");
                filterView.setVisibility(View.VISIBLE);
            } else {
                filterView.setVisibility(View.GONE);
                DebugLog.d("TagSearchView", "GONE");
            }
        }
    }

    private void initRefreshView() {
        refreshView.getPullRefreshView().setScrollingWhileRefreshingEnabled(true);
        refreshView.setOnRefreshListener(this);
        // Starts in the idle state, which enables pull-from-end loading.
        finishLoading();
    }

    public void resetFilters() {
        filterView.resetFilters(true);
    }

    /**
     * Installs a LinearLayoutManager and the header/footer wrapper around the product adapter on
     * the inner RecyclerView.
     */
    private void setProductAdapter(SearchResultAdapter productRecyclerViewAdapter) {
        ArrayList<View> footerViews = new ArrayList<View>();
        FootLoadingLayout footerView = new FootLoadingLayout(getContext());
        footerView.refreshing();
        footerView.setVisibility(View.GONE);
        footerViews.add(footerView);
        NoMoreDataLayout noMoreDataLayout = new NoMoreDataLayout(getContext());
        noMoreDataLayout.setVisibility(View.GONE);
        footerViews.add(noMoreDataLayout);
        adapter = new HeaderFooterAdapter(getContext(), productRecyclerViewAdapter);
        layoutManager = new LinearLayoutManager(getContext());
        refreshView.getPullRefreshView().getRefreshableView().setLayoutManager(layoutManager);
        refreshView.getPullRefreshView().getRefreshableView().setAdapter(adapter);
    }

    /**
     * Clears both loading flags and asks the handler to end the refresh animation while keeping
     * pull-up loading enabled.
     */
    private void finishLoading() {
        isLoading = false;
        isLoadingMore = false;
        handler.sendEmptyMessage(1);
    }

    /**
     * Same as finishLoading, but the handler turns pulling off entirely because no further page
     * exists.
     */
    private void finishLoadingNoMore() {
        isLoading = false;
        isLoadingMore = false;
        handler.sendEmptyMessage(2);
    }

    // Pull-down refresh: nothing to do
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
    }

    // Pull-up: load the next page
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Marks the request as a next-page load before searching the same tag.
        isLoadingMore = true;
        searchTag(tag);
    }

    /**
     * Created with the thread that builds the view, so mode changes run there even when they are
     * requested from network callbacks. Message 1 ends refreshing and allows pull-from-end;
     * message 2 ends refreshing and disables pulling.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (null != refreshView) {
                        refreshView.getPullRefreshView().onRefreshComplete();
                        refreshView.getPullRefreshView().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }

                    break;
                case 2:
                    if (null != refreshView) {
                        refreshView.getPullRefreshView().onRefreshComplete();
                        refreshView.getPullRefreshView().setMode(PullToRefreshBase.Mode.DISABLED);
                    }

                    break;
            }
        }

    };

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    /**
     * Builds the search query from the tag, the filter view's public fields and the paging state.
     * Optional filters are added only when they are set.
     */
    private Map<String, String> buildSearchParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Tag", tag);
        params.put("TagType", tagType);
        // Sort is omitted when no sort type is chosen or its key is empty.
        if (filterView.sortType != null && !TextUtils.isEmpty(filterView.sortType.getKey())) {
            params.put("Sort", filterView.sortType.getKey());
        }
        params.put("Promotion", filterView.isPromotion ? "Y" : "N");
        params.put("Deposited", filterView.isDeposited ? "Y" : "N");
        // Selected logistic type ids are joined with commas and no trailing comma, e.g. ids 4 and
        // 7 give "4,7".
        List<FilterItem> logisticTypeItems = filterView.logisticTypes;
        if (null != logisticTypeItems && !logisticTypeItems.isEmpty()) {
            StringBuilder sBuilder = new StringBuilder();
            for (Iterator<FilterItem> logisIterator = logisticTypeItems.iterator(); logisIterator.hasNext(); ) {
                FilterItem item = logisIterator.next();
                sBuilder.append(item.getId());
                if (logisIterator.hasNext()) {
                    sBuilder.append(",");
                }
            }
            params.put("LogisAndroid", sBuilder.toString());
        }

        // Only the first selected country and the first selected category are sent, even if more
        // are selected.
        List<FilterItem> selectedCountryItems = filterView.sourceTypes;
        if (null != selectedCountryItems && !selectedCountryItems.isEmpty()) {
            params.put("Country", selectedCountryItems.get(0).getId());
        }

        List<FilterItem> selectedCategoryItems = filterView.categoryTypes;
        if (null != selectedCategoryItems && !selectedCategoryItems.isEmpty()) {
            params.put("Category", selectedCategoryItems.get(0).getId());
        }
        // A price bound is sent only when it parses as an int: "0150" becomes "150", while "12.5"
        // or non-numeric text throws and the bound is silently left out.
        if (!TextUtils.isEmpty(filterView.minPrice)) {
            try {
                int minPrice = Integer.parseInt(filterView.minPrice);
                params.put("PriceMin", "" + minPrice);
            } catch (Exception e) {
            }
        }

        if (!TextUtils.isEmpty(filterView.maxPrice)) {
            try {
                int maxPrice = Integer.parseInt(filterView.maxPrice);
                params.put("PriceMax", "" + maxPrice);
            } catch (Exception e) {
            }
        }
        // page is the value set by requestSearchResult just before this method is called; pageSize
        // is the shared default.
        params.put("page", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(PageHelper.defaultPageSize));
        return params;
    }

    /**
     * Starts a search for the given tag. Empty tags and calls made while a request is running are
     * ignored, but the error view is hidden in every case.
     */
    public void searchTag(String tag) {
        exceptionView.setVisibility(View.GONE);
        if (isLoading || TextUtils.isEmpty(tag)) {
            return;
        }
        // Filters are reset only when a previous tag exists and differs from the new one. The
        // first search and repeats of the same tag keep the current filters.
        if (null == this.tag || this.tag.equals(tag)) {
        } else {
            needResetFilters = true;
            filterView.resetFilters(true);
        }
        this.tag = tag;
        if (isFirstLoad) {
            requestAds();
        }
        requestSearchResult();
    }

    /**
     * Requests the ad module for this tag. Scene is "Newcomer" for newcomer users and empty for
     * everyone else.
     */
    private void requestAds() {
        Map<String, String> adParam = new HashMap<String, String>();
        adParam.put("Alias", "tag-item-" + tag);
        adParam.put("Scene", "Newcomer");
        adParam.put("currentVersion", Environment.getInstance(HaitaoApplication.getContext()).getMyVersionName());
        if (!UserManager.getInstance().isNewcomer()) {
            adParam.put("Scene", "");
        }
        RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getAdModuleUrl(), adParam, new EntityRequestCallback(getContext(), AdEntity.class, false, false) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (null != requestResult && requestResult instanceof AdEntity) {
                    AdEntity adEntity = (AdEntity) requestResult;
                    productAdapter.setAdData(adEntity.getData());
                    // With at least one ad, an adapter count no larger than the ads plus one means
                    // no product rows have arrived. In that case both filter bars and the no-more
                    // footer are hidden, so only the ads show.
                    if (adEntity.getData() != null && adEntity.getData().size() > 0) {
                        if (productAdapter.getItemCount() <= adEntity.getData().size() + 1) {
                            filterView.setVisibility(View.GONE);
                            productAdapter.setFilterBarVisible(false);
                            adapter.notifyDataSetChanged();
                            refreshView.getPullRefreshView().setNoMoreDataVisible(false);
                            finishLoading();
                        }
                        showResult();
                    }
                }
                // Returning false here, as in the other callbacks, leaves the result for the base
                // callback to handle as it normally does.
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                return super.onRequestError(errorCode, des);
            }

            @Override
            protected void onSessionExpired(JSONObject result) {
                super.onSessionExpired(result);
            }
        });
    }

    /**
     * Either advances to the next page or starts over at page 1, then sends the search. A fresh
     * search resets totalPages to 1 and shows a progress circle.
     */
    private void requestSearchResult() {
        boolean isNeedShowCircle = false;
        if (isLoadingMore) {
            // No page left: for example, pageNum 3 with totalPages 3 shows the no-more footer and
            // disables pulling. When totalPages is 0 (nothing found), the footer stays hidden.
            if (pageNum >= totalPages) {
                if (totalPages > 0) {
                    refreshView.getPullRefreshView().setNoMoreDataVisible(true);
                }
                finishLoadingNoMore();
                return;
            } else {
                pageNum++;
            }
        } else {
            pageNum = 1;
            totalPages = 1;
            isNeedShowCircle = true;
            refreshView.getPullRefreshView().setNoMoreDataVisible(false);
        }
        // Set before the request starts, so searchTag rejects overlapping searches until a
        // callback clears it.
        isLoading = true;
        request = RequestManager.getRequest(context);
        request.startRequest(0, ApiEndpoints.getSearchProductUrl(), buildSearchParams(), new EntityRequestCallback(context, SearchResultList.class, isNeedShowCircle) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                isLoading = false;
                if (resultListener != null) {
                    resultListener.onResultReady();
                }
                if (null != requestResult && requestResult instanceof SearchResultList) {
                    SearchResultList goodsListEntity = (SearchResultList) requestResult;
                    SearcheResultExtra extra = goodsListEntity.getExtra();
                    if (extra != null) {
                        // Updates totalPages and gives the pull view the page, page size and total
                        // for its display.
                        setPageInfos(extra);
                        BaseExtra baseExtra = new BaseExtra();
                        baseExtra.setPage(extra.getPage());
                        baseExtra.setPageSize(extra.getPageSize());
                        baseExtra.setTotal(extra.getTotal());
                        if (null == productAdapter) {
                            refreshView.setTotalInfo(baseExtra, 2);
                        } else {
                            refreshView.setTotalInfo(baseExtra, 2);
                        }
                    }
                    List<SearchListItem> productList = goodsListEntity.getData();
                    // Empty data on the first page: with filters selected the list is cleared and
                    // kept visible so the filters can still be changed; with ads present the
                    // filter bar is hidden and the ads stay. Otherwise control falls through to
                    // the empty-result check below.
                    if ((null == productList || productList.isEmpty())) {
                        if (1 == pageNum) {
                            if (filterView.hasSelectedFilters()) {
                                productAdapter.setSearchResult(null, null);
                                adapter.notifyDataSetChanged();
                                finishLoading();
                                return false;
                            }
                            if (productAdapter.getAdCount() > 0) {
                                productAdapter.setFilterBarVisible(false);
                                adapter.notifyDataSetChanged();
                                refreshView.getPullRefreshView().setNoMoreDataVisible(false);
                                finishLoading();
                                return false;
                            }
                        }
                    } else {
                        productAdapter.setFilterBarVisible(true);
                        // A later page is handed to setItems; a fresh search replaces the results
                        // and registers this view for item clicks.
                        if (isLoadingMore && pageNum > 1) {
                            if (null != productAdapter) {
                                productAdapter.setItems(productList);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            productAdapter.setSearchResult(productList, null);
                            productAdapter.setItemClickListener(TagSearchView.this);
                            adapter.notifyDataSetChanged();
                            // Refills the category and country grids from the server only once per
                            // tag, on its first non-empty fresh result.
                            if (extra != null && needResetFilters) {
                                needResetFilters = false;
                                filterView.onGridItemsReset(extra.getCategoryFilterGridViewItems());
                                filterView.onGridItemsChanged(extra.getCountryFilterGridViewItems());
                            }
                            // The first display keeps the natural scroll position; later fresh
                            // searches, such as a filter or sort change, scroll so the filter bar
                            // is at the top.
                            if (isFirstLoad) {
                                isFirstLoad = false;
                            } else {
                                layoutManager.scrollToPositionWithOffset(productAdapter.getHeaderCount(), 0);
                            }
                        }
                        showResult();
                        return false;
                    }
                }
                // A count of at most 1 means the adapter holds no content rows, so the empty view
                // replaces the list.
                if (productAdapter.getItemCount() <= 1) {
                    showEmptyResult();
                }
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                isLoading = false;
                if (resultListener != null) {
                    resultListener.onResultReady();
                }
                // With nothing on screen the error view is shown. Otherwise the list stays, and a
                // failed page load steps pageNum back so the next pull asks for the same page
                // again.
                if (productAdapter.getItemCount() <= 1) {
                    showError();
                } else {
                    if (isLoadingMore && pageNum > 1) {
                        pageNum--;
                    }
                    finishLoading();
                }
                return super.onRequestError(errorCode, des);
            }
        });
    }

    /**
     * Shows the list, hides the error and empty views, and ends the loading state.
     */
    private void showResult() {
        exceptionView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        emptyResultView.setVisibility(View.GONE);
        finishLoading();
    }

    /**
     * Shows only the error view, which retries on tap; the list, empty views and pinned filter bar
     * are hidden.
     */
    private void showError() {
        exceptionView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        emptyResultView.setVisibility(View.GONE);
        emptyHeadView.setVisibility(View.GONE);
        filterView.setVisibility(View.GONE);
        finishLoading();
    }

    /**
     * Shows only the fixed not-found message; the list, error view and filter bars are hidden.
     */
    private void showEmptyResult() {
        finishLoading();
        exceptionView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        emptyResultView.setVisibility(View.VISIBLE);
        emptyHeadView.setVisibility(View.GONE);
        filterView.setVisibility(View.GONE);
        emptyResultView.setText("没有找到相关的宝贝");
    }

    /**
     * Total pages is the ceiling of total over page size, e.g. 45 items at 20 per page gives
     * ceil(2.25) = 3.
     */
    private void setPageInfos(SearcheResultExtra extra) {
        if (null != extra) {
            // 总页数
            Double total = Double.valueOf(extra.getTotal());
            int pageSize = Integer.valueOf(extra.getPageSize());
            totalPages = (int) Math.ceil(total / pageSize);
        }
    }

    public void setOnResultListener(OnResultListener listener) {
        this.resultListener = listener;
    }

    public interface OnResultListener {
        void onResultReady();
    }

    /**
     * Uses the clicked view's tag to decide where to go: a product opens its detail page, a seller
     * opens the mall home, and a user opens the member home. Views with no tag or another tag type
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (null != tag) {
            if (tag instanceof SearchListItem) {
                AnalyticsHelper.onEventWithLog(context, "search_result_product");
                {
                    SearchListItem productItem = (SearchListItem) tag;
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("ProductID", productItem.getProductID());
                    intent.putExtra("ThumbUrl", CommonUtil.getThumbnailUrl(productItem));
                    // Clear-top returns to an existing product detail screen in the task instead
                    // of stacking another one on top of it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            } else if (tag instanceof SellerInfo) {
                {
                    SellerInfo sellerItem = (SellerInfo) tag;
                    Intent intent = new Intent();
                    intent.setClass(getContext(), MallHomeActivity.class);
                    intent.putExtra("buyer_id", sellerItem.getMemberID());
                    context.startActivity(intent);
                }
            } else if (tag instanceof UserListItem) {
                {
                    UserListItem userItem = (UserListItem) tag;
                    UserProfileOpener.openMemberHome(context, userItem.getMemberID(), userItem.getMemberRole(), false);
                }
            }
        }
    }

    @Override
    public void onLongClick(View v) {
    }

    /**
     * Forwards to the product adapter; the host should pair this with unregisterEventBus over the
     * view's lifetime.
     */
    public void registerEventBus() {
        if (productAdapter != null) {
            productAdapter.registerEventBus();
        }
    }

    public void unregisterEventBus() {
        if (productAdapter != null) {
            productAdapter.unregisterEventBus();
        }
    }

}
