/*
 * Works as a paged list driven by messages. Requests go out through SellerHomeDataManager, and
 * results come back to the handler, which clears or appends products and sets which pulls the list
 * allows. onCreate reads the shop and category from the intent, builds the list and adapter, and
 * starts the first load. A pull-down reloads from scratch and a pull-up asks for the page after
 * currentPage.
 */
package com.seldalor.seller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.seldalor.activity.PurchaseProductAdapter;
import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.live.list.entity.RequestResultType;
import com.seldalor.search.entity.SearchListItem;
import com.seldalor.search.filterbar.GoodSortType;
import com.seldalor.seller.entity.SellerShopCategoryData;

import java.util.ArrayList;

/**
 * The goods of one category of a seller's shop, page by page through SellerHomeDataManager. Opened
 * from a shop's category row (extra "Category") or from a shop-goods link (extras "CategoryID" and
 * "CategoryName"); "MemberId" names the shop.
 */
public class SellerShopSearchActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshWithNoDataView pullRefreshView;
    private PurchaseProductAdapter adapter;
    private SellerHomeDataManager dataManager;
    /**
     * Never reassigned in this class, so every request uses the same sort.
     */
    private GoodSortType sortType = GoodSortType.COMPREHENSVIE;
    private String memberId;
    private String categoryId;
    /**
     * The last page loaded, taken from arg1 of a success message; it starts at 0, so the first
     * pull-up asks for page 1.
     */
    private int currentPage = 0;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes that RequestResultType cannot map give null and are ignored.
            RequestResultType messageType = RequestResultType.valueOf(msg.what);
            if (messageType == null) {
                return;
            }
            switch (messageType) {
                case MSG_REFRESH_REQUEST_SUCCESS:
                    pullRefreshView.getPullRefreshView().setNoMoreDataVisible(false);
                    // A refresh replaces the list, so old products are cleared just before the new
                    // page is added. The no-more-data footer is hidden because more pages may
                    // follow again.
                    adapter.clearProducts();
                    addProducts(msg);
                    break;
                case MSG_PULL_LOAD_MORE_REQUEST_SUCCESS:
                    addProducts(msg);
                    break;
                case MSG_REFRESH_REQUEST_FAIL:
                case MSG_PULL_LOAD_MORE_REQUEST_FAIL:
                    // A failed load still ends the spinner and re-enables both pulls so the user
                    // can try again.
                    setListMode(PullToRefreshBase.Mode.BOTH);
                    break;
                case MSG_SET_MODE:
                    // The last page is shown: only pull-down stays.
                    pullRefreshView.getPullRefreshView().setNoMoreDataVisible(true);
                    // This mode lasts only until the next addProducts, which enables both pulls
                    // again.
                    setListMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberId = getIntent().getStringExtra("MemberId");
        SellerShopCategoryData category = (SellerShopCategoryData) getIntent().getSerializableExtra("Category");
        // A Category object wins over the separate CategoryID and CategoryName extras; either way,
        // categoryId and the title come from the same source.
        if (category != null) {
            categoryId = category.getCategoryID();
            topView.setTitle(category.getName());
        } else {
            categoryId = getIntent().getStringExtra("CategoryID");
            topView.setTitle(getIntent().getStringExtra("CategoryName"));
        }
        setContentViewById(R.layout.page_listview);
        pullRefreshView = (PullToRefreshWithNoDataView) findViewById(R.id.pullListContainer);
        adapter = new PurchaseProductAdapter(this);
        adapter.disableTitle();
        pullRefreshView.getPullRefreshView().setAdapter(adapter);
        pullRefreshView.setOnRefreshListener(this);
        dataManager = new SellerHomeDataManager(this, handler);
        // The first load passes true where a pull-down passes false; the other arguments match.
        dataManager.refreshSearchGoods(null, memberId, categoryId, true, sortType);
    }

    @Override
    public void initTopView() {
        topView.applyDefaultStyle();
    }

    @Override
    public String getPageName() {
        return SellerShopSearchActivity.class.getSimpleName();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        dataManager.refreshSearchGoods(null, memberId, categoryId, false, sortType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the page after the last one shown: page 3 once arg1 has reported page 2.
        dataManager.loadMoreSearchGoods(null, memberId, currentPage + 1, categoryId, false, sortType);
    }

    /**
     * arg1 holds the page just loaded; every item is shown as a product, as on the shop page.
     */
    private void addProducts(Message msg) {
        // Only a list payload is added; any other object skips straight to the page and mode
        // update. Null items are skipped when marked but are still handed to the adapter.
        if (msg.obj instanceof ArrayList) {
            ArrayList<SearchListItem> items = (ArrayList<SearchListItem>) msg.obj;
            for (SearchListItem item : items) {
                if (item != null) {
                    item.setType("PRODUCT");
                }
            }
            adapter.addProducts(items, false);
        }
        // Updated even when obj was not a list, so the next pull-up moves on regardless.
        currentPage = msg.arg1;
        setListMode(PullToRefreshBase.Mode.BOTH);
    }

    private void setListMode(PullToRefreshBase.Mode mode) {
        // Ends the refresh indicator before changing the mode; every handler path relies on this
        // to stop the spinner.
        pullRefreshView.getPullRefreshView().onRefreshComplete();
        pullRefreshView.getPullRefreshView().setMode(mode);
    }
}
