/*
 * Paged product picker. It loads products from the shareable-products endpoint into a
 * pull-to-refresh list and preselects a product passed in under the "associate_order_product"
 * extra. It returns the chosen product to the caller with result code 1000. Pull-down reloads page
 * 1, and pull-up loads the next page given by the BasePageInfo built from the first response. A
 * Handler ends the refresh animation and sets which pull directions stay enabled, while
 * isRequesting keeps only one request in flight.
 */
package com.seldalor.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.OrderProductAdapter;
import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BasePageInfo;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.seldalor.bbs.entity.OrderProductData;
import com.seldalor.bbs.entity.OrderProductEntity;
import com.seldalor.bbs.view.OrderProductView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssociateProductActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private final String pageName = getClass().getSimpleName();

    @ViewInject(R.id.pullToRefreshWithNoDataView)
    private PullToRefreshWithNoDataView refreshContainer;
    private PullToRefreshListView refreshListView;

    private List<OrderProductData> products = new ArrayList<OrderProductData>();
    private OrderProductAdapter adapter;

    /**
     * True from request start until success or error; it blocks overlapping loads.
     */
    private boolean isRequesting;
    /**
     * Null until the first page's extra arrives. While it is null, the next response replaces the
     * list instead of appending.
     */
    private BasePageInfo pageInfo;
    /**
     * Set by pull-down and cleared when the request finishes, so that load asks for page 1 again.
     */
    private boolean isRefreshing;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_associate_order_product, null);
        ViewUtils.inject(this, contentView);
        addContentView(contentView);

        refreshListView = refreshContainer.getPullRefreshView();
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnItemClickListener(this);

        adapter = new OrderProductAdapter(this, products);
        refreshListView.setAdapter(adapter);

        // A choice passed in by the caller is preselected, so backing out returns it unchanged.
        OrderProductData selelctItem = (OrderProductData) getIntent().getSerializableExtra
                ("associate_order_product");
        if (null != selelctItem) {
            adapter.setSelectedProduct(selelctItem);
        }
        loadProducts();
    }

    private void loadProducts() {
        // A pull made while a request is running is dropped. The pull view stays refreshing until
        // the running request ends and posts its message.
        if (isRequesting) {
            DebugLog.w(pageName, "startRequestLiveProducts, current request is not finish.. please wait");
            return;
        }
        isRequesting = true;
        Map<String, String> params = new HashMap<String, String>();
        // The first load or a refresh asks for page 1 with 20 items; later loads use the page
        // number and size from pageInfo.
        if (pageInfo == null || isRefreshing) {
            params.put("page", "1");
            params.put("pageSize", "20");
        } else {
            int nextPage = pageInfo.nextPage();
            // -1 means there is no further page: show the no-more footer, release the request flag
            // and post message 2 so pull-up is turned off.
            if (-1 == nextPage) {
                refreshContainer.getPullRefreshView().setNoMoreDataVisible(true);
                isRequesting = false;
                handler.sendEmptyMessage(2);
                return;
            }
            params.put("page", "" + nextPage);
            params.put("pageSize", "" + pageInfo.getSizePerPage());
        }
        RequestManager.getRequest(this, pageName).startRequest(ApiEndpoints.getProductCanShareUrl(),
                params, new EntityRequestCallback(this, OrderProductEntity.class) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        isRequesting = false;
                        if (null != requestResult && requestResult instanceof OrderProductEntity) {
                            OrderProductEntity lpe = (OrderProductEntity) requestResult;
                            // A refresh discards pageInfo so the response below is handled as a
                            // first page.
                            if (isRefreshing) {
                                pageInfo = null;
                            }
                            // On a first page, pageInfo is rebuilt from the response extra and the
                            // list is replaced. Later pages append their items and advance
                            // pageInfo through addPageNum.
                            if (pageInfo == null) {
                                BaseExtra extra = lpe.getExtra();
                                if (null != extra) {
                                    setPageInfo(extra);
                                    refreshContainer.setBaseExtra(extra, 0);
                                }
                                products.clear();
                                products.addAll(lpe.getData());
                            } else {
                                products.addAll(lpe.getData());
                                pageInfo.addPageNum();
                            }
                            refreshContainer.getPullRefreshView().setNoMoreDataVisible(false);
                            adapter.notifyDataSetChanged();
                        } else if (products.isEmpty()) {
                            setNoDataVisibility(View.VISIBLE);
                        }
                        // Message 1 ends the refresh animation and re-enables both pull
                        // directions. It is sent on both the success path and the error path.
                        handler.sendEmptyMessage(1);
                        isRefreshing = false;
                        return false;
                    }

                    @Override
                    public boolean onRequestError(int errorCode, String des) {
                        isRequesting = false;
                        isRefreshing = false;
                        DebugLog.w(pageName, "onRequestError, errorCode = " + errorCode + ", des = " + des);
                        handler.sendEmptyMessage(1);
                        return super.onRequestError(errorCode, des);
                    }
                });
    }

    protected void setNoDataVisibility(int visibility) {
        refreshContainer.getNoDataView().setVisibility(visibility);
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefreshing = true;
        loadProducts();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadProducts();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows rendered as OrderProductView carry data; a tap selects that product and
        // returns at once.
        if (null != view && view instanceof OrderProductView) {
            OrderProductView ropv = (OrderProductView) view;
            adapter.setSelectedProduct(ropv.getData());
            finishWithSelection();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also returns the current selection, which may be null if nothing was
        // chosen; super still handles the key afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithSelection();
        }
        return super.onKeyDown(keyCode, event);
    }

    // 1: request finished, 2: no more pages to load
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (refreshListView != null) {
                        refreshListView.onRefreshComplete();
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    break;
                // After the last page only pull-down stays enabled; a later successful load sends
                // message 1 and restores BOTH.
                case 2:
                    if (refreshListView != null) {
                        refreshListView.onRefreshComplete();
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    break;

            }
        }
    };

    @Override
    public void initTopView() {
        topView.showLeftIcon();
        topView.setMessageHidden(true);
        topView.setTitle(getString(R.string.dynamic_associate_product));
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onLeftIconClick(View view) {
                finishWithSelection();
            }

            @Override
            public void onRightIconClick(View view) {

            }

            @Override
            public void onMessageIconClick(View view) {

            }
        });
    }

    /**
     * Builds paging from the response's total count and page size.
     */
    private void setPageInfo(BaseExtra extra) {
        if (null != extra) {
            pageInfo = new BasePageInfo(Integer.valueOf(extra.getTotal()),
                    Integer.valueOf(extra.getPageSize()));
        }
    }

    /**
     * Always sets result code 1000, with the adapter's selection under the same extra key that is
     * used to pass one in.
     */
    private void finishWithSelection() {
        OrderProductData selectItem = adapter.getSelectedProduct();
        Intent data = new Intent();
        data.putExtra("associate_order_product", selectItem);
        setResult(1000, data);
        finish();
    }
}
