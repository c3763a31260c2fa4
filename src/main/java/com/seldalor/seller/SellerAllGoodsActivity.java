/*
 * Shows a paged, pull-to-refresh list of on-sale products, either for one member ID or for one
 * tag, and opens the product detail page when a row is tapped. The member ID, tag and title come
 * from intent extras, and a data URI's tagID and tagName query parameters override the tag and
 * title. onCreate builds the view and requests page 1, and every request is answered through the
 * callback from createRequestListener. That callback rebuilds or extends productList, recomputes
 * totalPages, sets the title and switches the pull mode. The refresh listener and the callback
 * share currentPage, totalPages and isLoadingMore: pull-down resets to page 1 and replaces the
 * list, while pull-up moves to the next page and appends to it.
 */
package com.seldalor.seller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.R;
import com.seldalor.activity.SellerGoodsAdapter;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.activity.CommonUtil;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.seldalor.entity.ProductData;
import com.seldalor.entity.ProductEntity;
import com.seldalor.product.ProductDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SellerAllGoodsActivity extends BaseActivity implements
        View.OnClickListener {
    ImageView noDataView;
    private PullToRefreshListView refreshListView;
    private SellerGoodsAdapter adapter;
    private int totalCount;
    private String memberId = "";// 店铺ID
    private String tagId = "";
    private int totalPages = 0;// 总页数
    private int currentPage = 1;// 当前页
    ArrayList<ProductData> productList = new ArrayList<ProductData>();
    private boolean isLoadingMore = false;
    private long lastRefreshTime = -1L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSellerGoodsContent();
        initSellerGoodsViews();
        memberId = getIntent().getStringExtra("MemberID");
        titleText = getIntent().getStringExtra("title");
        tagId = getIntent().getStringExtra("tag");
        // The member and tag requests are checked separately, so if both values are present both
        // requests are sent and both answers go through the same callback.
        if (memberId != null && !memberId.equals("")) {
            requestMemberGoods(memberId, currentPage, PageHelper.defaultPageSize);
        }
        // This is read after the member request has been sent, so the URI only affects the tag
        // request and the title.
        Uri uri = getIntent().getData();
        if (null != uri) {
            tagId = uri.getQueryParameter("tagID");
            titleText = uri.getQueryParameter("tagName");
        }
        if (tagId != null && !CommonUtil.isBlankOrNull(tagId)) {
            requestTagGoods(titleText, tagId, currentPage, PageHelper.defaultPageSize);
        }
    }

    /**
     * When this is blank, the title shows the total count and getPageName reports "product_list".
     * Otherwise the text is shown as is and the page name is "label".
     */
    private String titleText = "";

    private void initSellerGoodsContent() {
        // Inflated against the content area so the list keeps its layout's full height.
        View view = getLayoutInflater().inflate(R.layout.activity_sellerallgoods,
                llContent, false);
        topView.setVisibility(View.VISIBLE);
        topView.applyDefaultStyle();
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onRightIconClick(View v) {
            }
            @Override
            public void onMessageIconClick(View v) {
            }

            @Override
            public void onLeftIconClick(View v) {
                // Detaches the content view before finishing, the same call used while building
                // the screen.
                removeContentView();
                finish();
            }
        });

        setContentViewBgColor(getResources().getColor(R.color.activity_bg));
        // Clears whatever the base activity's content area held, so that only this inflated layout
        // remains.
        removeContentView();
        addContentView(view);
    }

    private void initSellerGoodsViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.prlSellerGoods);
        noDataView = (ImageView) findViewById(R.id.ivNoData);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // 列表头部占一个位置
                ProductData productData = productList.get(arg2 - 1);
                // A null entry in the list is skipped silently, and no screen is opened for it.
                if (productData != null) {
                    Intent intent = new Intent(SellerAllGoodsActivity.this,
                            ProductDetailActivity.class);
                    intent.putExtra("ProductID", productData.getProductID());
                    intent.putExtra("ThumbUrl",
                            CommonUtil.getThumbnailUrl(productData));
                    // CLEAR_TOP reuses a detail activity already on the back stack, and the
                    // activities above it are closed, so repeated taps don't stack more copies.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
    }

    private void showNoDataView(boolean flag) {
        if (flag) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for one page of the member's products with status "ON". Each call creates a new
     * callback, but all of them write to the same activity fields.
     */
    private void requestMemberGoods(String memberID, int Page, int pageSize) {
        Map<String, String> paramers = new HashMap<String, String>();
        paramers.put("page", "" + Page);
        paramers.put("pageSize", "" + pageSize);
        paramers.put("Status", "ON");
        paramers.put("MemberID", memberID);
        RequestManager.getRequest(this).startRequest(
                ApiEndpoints.getProductListPageUrl(), paramers, createRequestListener());
    }

    /**
     * The server receives both the tag's display name and its ID. The name can be blank when the
     * activity was opened without a title.
     */
    private void requestTagGoods(String tagName, String tags, int Page, int pageSize) {
        Map<String, String> paramers = new HashMap<String, String>();
        paramers.put("page", "" + Page);
        paramers.put("pageSize", "" + pageSize);
        paramers.put("Status", "ON");
        paramers.put("tag", tagName);
        paramers.put("tagID", tags);
        RequestManager.getRequest(this).startRequest(
                ApiEndpoints.getProductListPageUrl(), paramers, createRequestListener());
    }

    /**
     * Both request kinds share this callback, so its handling of paging and refresh depends only
     * on isLoadingMore and currentPage, not on which request was sent.
     */
    private EntityRequestCallback createRequestListener() {
        return new EntityRequestCallback(this, ProductEntity.class) {

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (requestResult != null
                        && requestResult instanceof ProductEntity) {
                    ProductEntity productEntity = (ProductEntity) requestResult;
                    // The total comes back as a string. It is parsed once here and then drives
                    // both the title count and the page count.
                    totalCount = Integer.parseInt(productEntity.getExtra().getTotal());
                    if (CommonUtil.isBlankOrNull(titleText)) {
                        String titles = String.format(
                                getString(R.string.title_sellergoods), totalCount);
                        topView.setTitle(titles);
                    } else {
                        topView.setTitle(titleText);
                    }

                    // Visibility follows the data of this response alone, not the accumulated
                    // list.
                    if (productEntity == null
                            || productEntity.getData() == null
                            || productEntity.getData().size() == 0) {
                        showNoDataView(true);
                    } else {
                        showNoDataView(false);
                    }

                    // Rounds the page count up. With a page size of 20, a total of 45 gives 45 %
                    // 20 = 5, so 45 / 20 + 1 = 3 pages, while a total of 40 gives exactly 2.
                    if (totalCount % PageHelper.defaultPageSize != 0) {
                        totalPages = totalCount / PageHelper.defaultPageSize + 1;// 总页数：(总商品数/
                        // 分页中的页数)+1是因为最后一页的商品小于设定的页数
                    } else {
                        totalPages = totalCount / PageHelper.defaultPageSize;
                    }
                    int lastpagesize = 0;// 本次加载的条目数
                    // A refresh starts a fresh list. The adapter is also rebuilt in the refresh
                    // branch below, so the new list reference is the one the adapter sees.
                    if (!isLoadingMore) {// 刷新时清空列表
                        productList.clear();
                        productList = null;
                        productList = new ArrayList<ProductData>();
                    }
                    if (productEntity.getData() != null) {
                        productList.addAll(productEntity.getData());
                    }

                    // Loading more appends to the same list object the adapter already holds, so
                    // notifying it is enough.
                    if (isLoadingMore) {
                        lastpagesize = productEntity.getData() == null ? 0
                                : productEntity.getData().size();
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new SellerGoodsAdapter(SellerAllGoodsActivity.this,
                                productList);
                        refreshListView.setAdapter(adapter);
                        // The pull listeners are attached only after a first successful response,
                        // so pulling does nothing until then.
                        refreshListView.setOnPullEventListener(pullEventListener);
                        refreshListView.setOnRefreshListener(refreshListener);
                    }
                    // Recorded here so the pull-event listener can show when the list last loaded
                    // successfully.
                    lastRefreshTime = System.currentTimeMillis();
                    refreshListView.onRefreshComplete();
                    // Once the last page is loaded, only pull-down stays enabled. After loading
                    // more, the selection is moved to the last row of the previous page: with 45
                    // items, 5 of them new, that is index 45 - 5 - 1 = 39.
                    if (currentPage >= totalPages) {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        if (isLoadingMore)// 上拉加载时，定位到上页最后一条的位置
                            refreshListView.getRefreshableView()
                                    .setSelection(productList.size() - lastpagesize - 1);
                    } else {
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                refreshListView.onRefreshComplete();
                // A failed page is asked for again on the next pull-up.
                if (isLoadingMore && currentPage > 1) {
                    // Undoes the increment made in onPullUpToRefresh, and BOTH re-enables pull-up,
                    // which may have been switched off when the last page was requested.
                    currentPage--;
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                return super.onRequestError(errorCode, des);
            }
        };
    }

    /**
     * At the start of a pull, the header label shows the last successful load time, or is blank if
     * no response has succeeded yet.
     */
    private PullToRefreshBase.OnPullEventListener<ListView> pullEventListener = new PullToRefreshBase.OnPullEventListener<ListView>() {

        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                                PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
            if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                if (lastRefreshTime != -1) {
                    refreshView
                            .getLoadingLayoutProxy()
                            .setLastUpdatedLabel(
                                    getString(R.string.last_refresh_time)
                                            + TimeFormatter
                                            .formatTime(
                                                    lastRefreshTime,
                                                    SellerAllGoodsActivity.this));
                } else {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                }
            }

        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        // 下拉刷新
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-down always resets to page 1 and sets the flag, so the callback replaces the
            // list instead of appending to it.
            isLoadingMore = false;
            currentPage = 1;
            // On refresh, a non-blank member ID wins and the tag is used only when there is none,
            // unlike onCreate, which can send both.
            if (memberId != null && !memberId.equals("")) {
                requestMemberGoods(memberId, currentPage, PageHelper.defaultPageSize);
            } else if (tagId != null && !CommonUtil.isBlankOrNull(tagId)) {
                requestTagGoods(titleText, tagId, currentPage, PageHelper.defaultPageSize);
            }
        }

        // 上拉加载更多
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            isLoadingMore = true;
            // Advances only while pages remain, so currentPage never passes totalPages. The
            // failure handler lowers it again if the request fails.
            if (currentPage < totalPages) {
                currentPage++;
                // Pull-up is turned off before the last page arrives, so it can't be asked for
                // twice.
                if (currentPage == totalPages)
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 上拉到最后一页时，不能再上拉了

                if (memberId != null && !memberId.equals("")) {
                    requestMemberGoods(memberId, currentPage, PageHelper.defaultPageSize);
                } else if (tagId != null && !CommonUtil.isBlankOrNull(tagId)) {
                    requestTagGoods(titleText, tagId, currentPage, PageHelper.defaultPageSize);
                }
                // The "no more data" footer is shown only when a pull-up finds no page left to
                // load.
                refreshListView.setNoMoreDataVisible(false);
            } else {
                refreshListView.setNoMoreDataVisible(true);
                if (refreshListView != null)// 上拉到最后一页时，不能再上拉了
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Reads the clicked view's ID without acting on it, so clicks routed here have no effect.
        v.getId();
    }

    @Override
    public void initTopView() {

    }

    @Override
    public String getPageName() {
        // The page name depends only on whether a title was supplied.
        return CommonUtil.isBlankOrNull(titleText) ? "product_list" : "label";
    }
}
