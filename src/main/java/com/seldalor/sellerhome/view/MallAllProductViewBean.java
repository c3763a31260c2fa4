/*
 * Shows every product of a seller's shop as a paged pull-to-refresh list with a chosen sort order.
 * Public calls (setMemberId, reload, changeSortType) and the pull gestures ask
 * SellerHomeDataManager to fetch goods. The manager was built with this view's handler, and the
 * handler's messages drive the list. A begin message disables pulling. A success message tags the
 * items, stores the returned page number and either replaces or appends the adapter's rows. Every
 * outcome ends the pull indicator and restores the pull-up mode. currentPage is the shared state
 * that links a finished response to the next load-more request.
 */
package com.seldalor.sellerhome.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.PurchaseProductAdapter;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.stickhead.base.PlaceHoderHeaderLayout;
import com.seldalor.live.list.entity.RequestResultType;
import com.seldalor.search.entity.SearchListItem;
import com.seldalor.search.filterbar.GoodSortType;
import com.seldalor.seller.SellerHomeDataManager;

import java.util.ArrayList;

public class MallAllProductViewBean extends FrameLayout implements PullToRefreshBase.OnRefreshListener2<ListView> {
    public PullToRefreshWithNoDataView pullRefreshView;
    /**
     * Last page number reported by a success message in msg.arg1. The next pull-up asks for this
     * plus one, so after page 2 arrives the request is for page 3.
     */
    private int currentPage = 0;
    private PlaceHoderHeaderLayout headerLayout;
    private PurchaseProductAdapter adapter;
    String memberId;
    private GoodSortType sortType = GoodSortType.COMPREHENSVIE;
    private SellerHomeDataManager dataManager;
    /**
     * Created with the no-argument Handler constructor, so it is tied to the Looper of the thread
     * that builds this view and handles the data manager's messages on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A what value that maps to no RequestResultType gives null, and the message is
            // dropped.
            RequestResultType messageType = RequestResultType.valueOf(msg.what);
            if (messageType == null) {
                return;
            }
            ArrayList<SearchListItem> goodsEntityList = null;
            switch (messageType) {
                case MSG_BEGIN_REFRESH://开始刷新
                    // Pulling is switched off while a request runs so that a second gesture cannot
                    // start another one. Each result case below switches it back on.
                    setListViewState(PullToRefreshBase.Mode.DISABLED);

                    break;
                case MSG_REFRESH_REQUEST_SUCCESS://刷新成功
                    // A fresh first page hides the no-more-data footer that MSG_SET_MODE may have
                    // shown.
                    pullRefreshView.getPullRefreshView().setNoMoreDataVisible(false);
                    if (msg.obj != null && msg.obj instanceof ArrayList) {
                        goodsEntityList = (ArrayList<SearchListItem>) msg.obj;
                        setProductType(goodsEntityList);
                    }
                    currentPage = msg.arg1;
                    setListViewState(PullToRefreshBase.Mode.PULL_FROM_END);
                    if (adapter != null) {
                        // A refresh replaces the whole list, whereas the load-more case below only
                        // appends to it.
                        adapter.clearProducts();
                        adapter.addProducts(goodsEntityList, false);
                    }
                    break;
                case MSG_REFRESH_REQUEST_FAIL:
                    setListViewState(PullToRefreshBase.Mode.PULL_FROM_END);
                    break;
                case MSG_BEGIN_LOADMORE:
                    setListViewState(PullToRefreshBase.Mode.DISABLED);
                    break;
                case MSG_PULL_LOAD_MORE_REQUEST_SUCCESS:
                    if (msg.obj != null && msg.obj instanceof ArrayList) {
                        goodsEntityList = (ArrayList<SearchListItem>) msg.obj;
                        setProductType(goodsEntityList);
                    }
                    currentPage = msg.arg1;
                    setListViewState(PullToRefreshBase.Mode.PULL_FROM_END);
                    if (adapter != null) {
                        // Here a missing or non-list payload adds nothing and leaves the current
                        // rows in place.
                        if (goodsEntityList != null) {
                            adapter.addProducts(goodsEntityList, false);
                        }
                    }
                    break;
                case MSG_PULL_LOAD_MORE_REQUEST_FAIL:
                    setListViewState(PullToRefreshBase.Mode.PULL_FROM_END);
                    break;
                case MSG_SET_MODE:
                    // Shows the no-more-data footer and disables pulling until a later success
                    // message sets PULL_FROM_END again.
                    pullRefreshView.getPullRefreshView().setNoMoreDataVisible(true);
                    setListViewState(PullToRefreshBase.Mode.DISABLED);
                    break;
                default:
                    break;
            }
        }
    };
    private String requestMemberId;

    public MallAllProductViewBean(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.page_listview, this);
        headerLayout = (PlaceHoderHeaderLayout) view.findViewById(R.id.v_placehoder);
        pullRefreshView = (PullToRefreshWithNoDataView) view.findViewById(R.id.pullListContainer);
        // Adds 8dp of top padding, converted through UIUtil.dip2px.
        pullRefreshView.setPadding(0, UIUtil.dip2px(getContext(), 8), 0, 0);

        adapter = new PurchaseProductAdapter(context);
        adapter.disableTitle();
        pullRefreshView.getPullRefreshView().setAdapter(adapter);
        // The handler passed here is where the data manager's results come back. init runs last
        // because it uses pullRefreshView, which is assigned above.
        dataManager = new SellerHomeDataManager(context, handler);
        init(view);
    }

    public void setMemberId(String memberId) {
        // The id is stored first because reload, the pull handlers and changeSortType all read
        // memberId. The first load uses the current sort order.
        this.memberId = this.requestMemberId = memberId;
        dataManager.refreshShopGoods(memberId, true, this.sortType);

    }

    /**
     * 重新加载数据
     */
    public void reload() {
        // Passes false as the second argument, unlike setMemberId and changeSortType, which pass
        // true.
        dataManager.refreshShopGoods(memberId, false, sortType);
    }


    public PlaceHoderHeaderLayout getPlaceHoderHeaderLayout() {
        return headerLayout;
    }

    /**
     * 切换排序规则
     */
    public void changeSortType(GoodSortType oldSortType, GoodSortType newSortType) {
        // Choosing the sort already in use does nothing, so no duplicate request is sent. Only
        // newSortType is compared.
        if (this.sortType != newSortType) {
            this.sortType = newSortType;
            dataManager.refreshShopGoods(memberId, true, this.sortType);
        }
    }

    public void init(View view) {
        pullRefreshView.setOnRefreshListener(this);
        pullRefreshView.setPopWindowAndNumVisible(true, false);
        pullRefreshView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pullRefreshView.getPullRefreshView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        pullRefreshView.getPullRefreshView().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reuses the stored memberId and sort order, so a sort chosen through changeSortType stays
        // in effect.
        dataManager.refreshShopGoods(memberId, false, this.sortType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the page after the last one a success message reported. Before any success
        // currentPage is 0, so this asks for page 1.
        dataManager.loadMoreShopGoods(memberId, currentPage + 1, false, sortType);
    }


    /**
     * Marks each non-null item as a "PRODUCT" before the adapter receives it. A null list and null
     * entries are skipped.
     */
    private void setProductType(ArrayList<SearchListItem> searchResultItems) {
        if (searchResultItems != null) {
            for (SearchListItem item : searchResultItems) {
                if (item != null) {
                    item.setType("PRODUCT");
                }
            }
        }
    }

    private void setListViewState(PullToRefreshBase.Mode mode) {
        // Ends the pull indicator before switching the mode, so the spinner finishes for every
        // outcome, including DISABLED.
        pullRefreshView.getPullRefreshView().onRefreshComplete();
        pullRefreshView.getPullRefreshView().setMode(mode);
    }
}
