/*
 * Loads orders matching a keyword page by page, keeping the accumulated list and the next page
 * number between calls. search stores the keyword and refreshes. refresh requests page 0 and
 * replaces the list, while loadMore requests the stored page and appends to it. Each successful
 * response is shown as an OrderEntity carrying the whole accumulated list.
 */
package com.seldalor.activity;

import com.seldalor.entity.OrderData;
import com.seldalor.entity.OrderEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderSearchPresenter implements OrderListContract.OrderListContractPresenter {

    private OrderListContract.OrderListContractView view;
    private OrderRequestHelper dataSource;

    private List<OrderData> orders = new ArrayList<>();
    private int page;
    private String keyword;

    public OrderSearchPresenter(OrderRequestHelper dataSource, OrderListContract.OrderListContractView view) {
        this.dataSource = dataSource;
        this.view = view;
    }


    @Override
    public void start() {

    }

    @Override
    public void search(String keyWord) {
        keyword = keyWord;
        refresh();
    }

    @Override
    public void refresh() {
        loadOrders(true);
    }

    @Override
    public void loadMore() {
        loadOrders(false);
    }

    @Override
    public void cancelOrder(int position, String reason) {
        // When the callback's onShow runs, the list reloads from page 0 with the same keyword.
        dataSource.requestRefund(orders.get(position).getEscrowID(), reason, new
                LoadingCallback() {
                    @Override
                    public void onShow() {
                        refresh();
                    }

                    @Override
                    public void onHide() {

                    }
                });
    }

    @Override
    public void delete(int position) {
        // Removes the order locally only, so position must be within the list.
        orders.remove(position);
        view.showOrders(orders);
    }

    private void loadOrders(final boolean isRefresh) {
        dataSource.queryOrders(isRefresh ? 0 : page, keyword, new OrderRequestHelper.OrderQueryCallback() {
            @Override
            public void onQuerySuccess(OrderEntity orderEntity) {
                view.hideLoading();
                if (isRefresh) {
                    orders.clear();
                    // Resetting to 0 and then incrementing leaves page at 1 after a refresh.
                    // Example: refresh, loadMore, loadMore request pages 0, 1 and 2.
                    page = 0;
                }
                page++;
                orders.addAll(orderEntity.getData());
                orderEntity.setData(orders);
                view.showOrderPage(orderEntity);
            }

            @Override
            public void onQueryFailed() {
                view.hideLoading();
            }
        });
    }
}
