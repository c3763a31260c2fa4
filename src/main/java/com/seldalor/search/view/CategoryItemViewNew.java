/*
 * Shows one category's page as a pull-to-refresh list whose first row is a combined banner-and-tag
 * header, followed by paged product rows. loadData starts up to three independent requests (slides
 * by category name, tags and products by category ID), each guarded by its own requesting and
 * loaded flags. The refresh spinner ends only when none of the three is still in flight. Pull-down
 * clears every loaded flag and rebuilds the product list from page 1, while pull-up asks for the
 * next page tracked in pageInfo. setCategoryData must be called before loadData because every
 * request reads categoryData.
 */
package com.seldalor.search.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.HaitaoApplication;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.MixedListAdapter;
import com.seldalor.activity.R;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BasePageInfo;
import com.seldalor.base.view.PullToRefreshWithPopWindowListView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.entity.BinnerEntity;
import com.seldalor.entity.CategoryData;
import com.seldalor.entity.GoodsListEntity;
import com.seldalor.entity.SearchTagData;
import com.seldalor.entity.SearchTagEntity;
import com.seldalor.home.entity.NewBannerData;
import com.seldalor.live.detail.entity.GoodsListItem;
import com.seldalor.product.ProductDetailActivity;
import com.seldalor.search.activity.CategoryActivity;
import com.seldalor.search.entity.SubCategoryBannerPackEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryItemViewNew extends LinearLayout implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String LOG_TAG = CategoryItemViewNew.class.getSimpleName();
    @ViewInject(R.id.ptrListView)
    private PullToRefreshWithPopWindowListView listView;

    /**
     * Backs the adapter directly, so it is changed only under lock and followed by
     * notifyDataSetChanged. Element 0 is always bannerPack and goods items follow it.
     */
    private List<Serializable> items = new ArrayList<>();
    private Context context;
    /**
     * The header row object: banner and tag responses mutate it in place rather than adding new
     * rows.
     */
    private SubCategoryBannerPackEntity bannerPack = new SubCategoryBannerPackEntity();
    private CategoryData categoryData;
    private MixedListAdapter adapter;
    /**
     * Null means no product page has been accepted yet. It is built from the extra of the first
     * page and advanced after each later page arrives.
     */
    private BasePageInfo pageInfo;
    /**
     * For each of banner, tags and products, the requesting flag blocks a duplicate request while
     * one is in flight. The loaded flag becomes true after any success, even with empty data, and
     * false after an error, so the next loadData retries only the failed parts.
     */
    private boolean bannerRequesting;
    private boolean bannerLoaded;
    private boolean searchTagRequesting;
    private boolean searchTagLoaded;
    private boolean productRequesting;
    private boolean productLoaded;
    /**
     * Only the first loadData shows the spinner programmatically; later calls rely on the user's
     * pull.
     */
    private boolean firstLoad = true;

    /**
     * Set by pull-down: it forces a page-1 request and discards pageInfo when that page arrives.
     * It is cleared after any product response, success or error.
     */
    private boolean reloadFromStart;
    /**
     * Guards the shared items list and bannerPack while request callbacks update them.
     */
    private final Object lock = new Object();

    public CategoryItemViewNew(Context context) {
        super(context);
        this.context = context;

        // Inflating into this view and then injecting fills listView, so initListView must run
        // afterwards.
        View view = inflate(this.context, R.layout.view_category_search_new, this);
        ViewUtils.inject(this, view);

        initListView();
    }

    private void initListView() {
        // The header goes in before the adapter is created, so it is the first row from the start.
        items.add(bannerPack);
        adapter = new MixedListAdapter(context, items);
        listView.setAdapter(adapter);
        listView.getPullRefreshView().setScrollingWhileRefreshingEnabled(true);
        listView.setOnRefreshListener(this);
        listView.getPullRefreshView().setOnItemClickListener(this);
    }

    public void setCategoryData(CategoryData categoryData) {
        this.categoryData = categoryData;
    }

    /**
     * Requests only the parts not yet loaded; once all three have succeeded, a further call sends
     * nothing.
     */
    public void loadData() {
        if (firstLoad) {
            listView.getPullRefreshView().setRefreshing(true);
            firstLoad = false;
        }
        requestAll();
    }

    private void requestAll() {
        if (!bannerLoaded) {
            requestBanner();
        }

        if (!searchTagLoaded) {
            requestSearchTags();
        }

        if (!productLoaded) {
            requestProducts();
        }
    }


    private void requestBanner() {
        if (bannerRequesting) {
            DebugLog.i(LOG_TAG, "requestBanner is requesting..");
            return;
        }
        Map<String, String> params = ImageOptions.getBasicParams(HaitaoApplication.getContext());
        // Slides are filtered by the category's name, on top of the shared basic parameters.
        params.put("Channel", categoryData.getName());
        bannerRequesting = true;
        RequestManager.getRequest(context, CategoryActivity.TAG).startRequest(0, ApiEndpoints.getSlidesUrl(), params, new EntityRequestCallback(context, BinnerEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (requestResult != null && requestResult instanceof BinnerEntity) {
                    BinnerEntity entity = (BinnerEntity) requestResult;
                    List<NewBannerData> datas = entity.getData();
                    // An empty or missing slide list leaves the current banner as it is, yet the
                    // banner still counts as loaded below.
                    if (datas != null && !datas.isEmpty()) {
                        synchronized (lock) {
                            bannerPack.setmBannerentity(entity);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                bannerLoaded = true;
                bannerRequesting = false;

                finishRefreshIfIdle();

                return false;
            }

            @Override
            public boolean onRequestError(int errorType, String errorMsg) {
                // Leaving bannerLoaded false makes the next loadData or pull-down ask again.
                bannerLoaded = false;
                bannerRequesting = false;

                finishRefreshIfIdle();

                return super.onRequestError(errorType, errorMsg);
            }
        });
    }

    private void requestSearchTags() {
        if (searchTagRequesting) {
            DebugLog.i(LOG_TAG, "requestBanner is requesting..");
            return;
        }
        // Tags are keyed by category ID only, without the basic parameters the banner request
        // uses.
        Map<String, String> params = new HashMap();
        params.put("CateID", categoryData.getCategoryID());
        searchTagRequesting = true;
        RequestManager.getRequest(context, CategoryActivity.TAG).startRequest(ApiEndpoints.getTagByCateUrl(), params, new EntityRequestCallback(context, SearchTagEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (requestResult != null && requestResult instanceof SearchTagEntity) {
                    SearchTagEntity entity = (SearchTagEntity) requestResult;
                    ArrayList<SearchTagData> datas = entity.getData();
                    if (datas != null && !datas.isEmpty()) {
                        synchronized (lock) {
                            bannerPack.setmSearchTagEntity(entity);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                searchTagLoaded = true;
                searchTagRequesting = false;

                finishRefreshIfIdle();

                return false;
            }

            @Override
            public boolean onRequestError(int errorType, String errorMsg) {
                searchTagLoaded = false;
                searchTagRequesting = false;

                finishRefreshIfIdle();

                return super.onRequestError(errorType, errorMsg);
            }
        });
    }

    private void requestProducts() {
        if (productRequesting) {
            DebugLog.w(LOG_TAG, "requestProduct mIsProductRequesting is true");
            return;
        }

        Map<String, String> params = new HashMap();

        // With no page yet, or on a pull-down reload, page 1 is requested with a fixed size of 20.
        // Otherwise the next page number and the size come from pageInfo, which holds the server's
        // figures.
        if (pageInfo == null || reloadFromStart) {
            params.put("Category", categoryData.getCategoryID());
            params.put("page", "1");
            params.put("Status", "ON");
            params.put("pageSize", "20");
        } else {
            int nextPage = pageInfo.nextPage();
            // A result of -1 means there is nothing left to fetch. The code shows the no-more
            // footer, limits the list to pull-down, and posts message 2 to end the pull-up
            // spinner, because no callback will do it. productLoaded is left unchanged.
            if (-1 == nextPage) {
                listView.getPullRefreshView().setNoMoreDataVisible(true);
                productRequesting = false;
                setPullFromStartMode();
                handler.sendEmptyMessage(2);
                return;
            }
            String pageNum = "" + nextPage;

            params.put("Category", categoryData.getCategoryID());
            params.put("page", pageNum);
            params.put("Status", "ON");
            params.put("pageSize", "" + pageInfo.getSizePerPage());
        }
        // Set only after the early return above, so that path leaves the flag false.
        productRequesting = true;
        RequestManager.getRequest(context, CategoryActivity.TAG).startRequest(ApiEndpoints.getProductListUrl(), params, new EntityRequestCallback(context, GoodsListEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (requestResult != null && requestResult instanceof GoodsListEntity) {
                    GoodsListEntity entity = (GoodsListEntity) requestResult;
                    ArrayList<GoodsListItem> datas = entity.getData();
                    // An empty page changes nothing: the list stays as it is and pageInfo is not
                    // advanced.
                    if (datas != null && !datas.isEmpty()) {
                        synchronized (lock) {
                            // A reload drops pageInfo so the branch below rebuilds the list
                            // instead of appending to it.
                            if (reloadFromStart) {
                                pageInfo = null;
                            }
                            // For a first page, the list is reset to the header alone before the
                            // goods are appended. If the response has no extra, pageInfo stays
                            // null, so the next product request asks for page 1 again and replaces
                            // the list.
                            if (null == pageInfo) {
                                items.clear();
                                items.add(bannerPack);
                                BaseExtra baseExtra = entity.getExtra();
                                if (baseExtra != null) {
                                    setPageInfo(baseExtra);
                                    listView.setTotalInfo(baseExtra, 1);
                                }
                            } else {
                                // The page counter advances only after a page has arrived, so a
                                // failed request retries the same page.
                                pageInfo.addPageNum();
                            }
                            items.addAll(datas);
                            listView.getPullRefreshView().setNoMoreDataVisible(false);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                productLoaded = true;
                productRequesting = false;

                finishRefreshIfIdle();

                // Cleared after both success and error, so a failed pull-down keeps the old
                // pageInfo and the next pull-up continues paging from it.
                reloadFromStart = false;

                return false;
            }

            @Override
            public boolean onRequestError(int errorType, String errorMsg) {
                productLoaded = false;
                productRequesting = false;

                finishRefreshIfIdle();

                reloadFromStart = false;

                return super.onRequestError(errorType, errorMsg);
            }
        });
    }

    private void setPageInfo(BaseExtra baseExtra) {
        if (baseExtra != null) {
            // Converts the total and page size from the response's extra into a fresh
            // BasePageInfo.
            pageInfo = new BasePageInfo(Integer.valueOf(baseExtra.getTotal()), Integer.valueOf(baseExtra.getPageSize()));
        }
    }

    private void finishRefreshIfIdle() {
        // Each callback clears its own requesting flag before calling this, so whichever request
        // finishes last posts message 1. For example, if the banner and tags have answered but
        // products are still loading, nothing is sent; the product callback then finds all three
        // flags false and ends the spinner.
        if (!bannerRequesting && !searchTagRequesting && !productRequesting) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Bound to the looper of the thread that constructed the view. Message 1 ends a refresh and
     * re-enables pulling both ways. Message 2 ends a refresh but allows only pull-down because
     * there are no more pages.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (listView != null) {
                        listView.getPullRefreshView().onRefreshComplete();
                        listView.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    break;
                case 2:
                    if (listView != null) {
                        listView.getPullRefreshView().onRefreshComplete();
                        listView.getPullRefreshView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void setPullFromEndMode() {
        listView.getPullRefreshView().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    private void setPullFromStartMode() {
        listView.getPullRefreshView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!bannerRequesting && !searchTagRequesting && !productRequesting) {
            bannerLoaded = false;
            searchTagLoaded = false;
            productLoaded = false;
            setPullFromStartMode();
            reloadFromStart = true;
            requestAll();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // There is no in-flight check here because requestProducts rejects a duplicate itself;
        // without reloadFromStart this asks for the next page.
        setPullFromEndMode();
        requestProducts();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only product rows whose tag is a GoodsListItem open detail; the header row and any other
        // view are ignored.
        if (view != null && view instanceof ProductItemView) {
            Object object = view.getTag();
            if (object != null && object instanceof GoodsListItem) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("ProductID", ((GoodsListItem) object).getProductID());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        }
    }
}
