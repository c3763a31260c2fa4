/*
 * Pairs a view and a presenter interface for a keyword-searchable, paged order list: the presenter
 * searches, refreshes, pages, cancels and deletes, and the view receives an OrderEntity page or an
 * order list.
 */
package com.seldalor.activity;

import com.seldalor.entity.OrderData;
import com.seldalor.entity.OrderEntity;

import java.util.List;

public class OrderListContract {
    public interface OrderListContractView {

        void hideLoading();

        void showOrderPage(OrderEntity orderEntity);

        void showOrders(List<OrderData> orders);
    }

    public interface OrderListContractPresenter extends Startable {
        void search(String keyword);

        void refresh();

        void loadMore();

        void cancelOrder(int position, String reason);

        void delete(int position);
    }
}
