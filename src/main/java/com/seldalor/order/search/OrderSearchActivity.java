/*
 * Shows order search results. onCreate injects the views, builds an OrderSearchPresenter with this
 * activity as its view, and starts it. It then wires the adapter's item callbacks, the search bar
 * and the pull-to-refresh gestures to presenter calls. The presenter answers through
 * showOrderPage, showOrders and hideLoading, which switch between the list and the empty view and
 * set which pull directions stay enabled. The empty view's button leaves for the main entry
 * screen.
 */
package com.seldalor.order.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.seldalor.activity.OrderListAdapter;
import com.seldalor.activity.OrderRequestHelper;
import com.seldalor.activity.OrderListContract;
import com.seldalor.activity.OrderSearchPresenter;
import com.seldalor.activity.R;
import com.seldalor.activity.SearchBarListenerAdapter;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.seldalor.entity.OrderData;
import com.seldalor.entity.OrderEntity;
import com.seldalor.entry.MainEntryActivity;
import com.seldalor.search.view.SearchBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * Order search screen. The search bar sends queries to the presenter, and results come back
 * through the OrderListContract.OrderListContractView methods below.
 */
public class OrderSearchActivity extends BaseActivity implements OrderListContract.OrderListContractView {
    @ViewInject(R.id.searchView)
    private SearchBar searchBar;
    @ViewInject(R.id.list)
    private PullToRefreshListView listView;
    @ViewInject(R.id.containerNoData)
    private View               emptyView;
    private OrderListAdapter               adapter;
    private OrderListContract.OrderListContractPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewById(R.layout.activity_order_search);
        // Must run after setContentViewById and before any @ViewInject field is used, because it
        // fills those fields from the inflated layout.
        ViewUtils.inject(this);
        presenter = new OrderSearchPresenter(new OrderRequestHelper(), this);
        presenter.start();
        adapter = new OrderListAdapter();
        // Item callbacks pass the row position on to the presenter. Selection changes are ignored
        // on this screen, and both the action click and the detail callback only trigger a
        // refresh.
        adapter.setCallback(new OrderListAdapter.OrderItemActionListener() {
            @Override
            public void onSelectChanged(int pos, boolean isCheck) {

            }

            @Override
            public void onReasonSelected(int pos, String reason) {
                presenter.cancelOrder(pos, reason);
            }

            @Override
            public void onItemAction(int pos) {
                presenter.delete(pos);
            }

            @Override
            public void onActionClick() {
                presenter.refresh();
            }

            @Override
            public void onItemDetail(int pos) {
                presenter.refresh();
            }
        });
        listView.setAdapter(adapter);
        emptyView.findViewById(R.id.goShopping).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMainEntry();
            }
        });
        searchBar.setHint(getResources().getString(R.string.hint_ordersearch));
        searchBar.setOnSearchCallback(new SearchBarListenerAdapter() {
            @Override
            public void onSearch(String words) {
                presenter.search(words);
                // The keyboard is hidden only after the query has been handed to the presenter, so
                // the results list is not left covered.
                OrderSearchActivity.this.hideSoftInput(searchBar);
            }

            @Override
            public void onBackClick() {
                OrderSearchActivity.this.onBackPressed();
            }
        });
        // Pulling down reloads from the start and pulling up asks for the next page. Which of the
        // two directions is allowed is decided in showOrderPage.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.loadMore();
            }
        });
    }
    private void hideSoftInput(View view) {
        // Any Throwable from getting the input service or hiding the keyboard is printed and
        // swallowed, so a failure here never interrupts the search.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }
    @Override
    public void initTopView() {
        // This screen uses the SearchBar as its header, so the top view inherited from
        // BaseActivity is hidden.
        topView.setVisibility(View.GONE);
    }

    @Override
    public void showOrderPage(OrderEntity data) {
        // The empty check runs before the items are handed over, so the list or the empty view is
        // chosen from the whole page result.
        setEmptyState(data.isEmpty());
        adapter.setItems(data.getData());
        // When the extra block reports that everything is loaded, the footer shows no-more-data
        // and only pull-down remains. Otherwise both directions are enabled again, so a refresh
        // after reaching the end brings load-more back.
        if (data.getExtra().alreadyLoadAll()) {
            listView.setNoMoreDataVisible(true);
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void showOrders(List<OrderData> orderData) {
        // A null list counts as empty and shows the empty view, but the null is still passed to
        // the adapter. Unlike showOrderPage, this leaves the pull mode unchanged.
        setEmptyState(null == orderData || orderData.isEmpty());
        adapter.setItems(orderData);
    }

    @Override
    public void hideLoading(){
        // Ends the refresh indicator whichever pull direction started it.
        listView.onRefreshComplete();
    }

    private void setEmptyState(boolean flag) {
        if (flag) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void goToMainEntry() {
        Intent main = new Intent(OrderSearchActivity.this, MainEntryActivity.class);
        // Passes the value 1 under NEED_TO_SWITCH_INDEX. CLEAR_TOP closes the activities above an
        // existing MainEntryActivity in the task instead of stacking a new one on top of this
        // screen.
        main.putExtra("NEED_TO_SWITCH_INDEX", 1);
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(main);
    }
}
