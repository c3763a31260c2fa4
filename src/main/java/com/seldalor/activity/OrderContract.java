/*
 * Groups the two interfaces of the order list screen. The presenter takes intent handling, paging,
 * search, selection, cancel, refresh and release calls. The view shows order lists, loading,
 * results, pay-all, removal and order detail.
 */
package com.seldalor.activity;

import android.content.Intent;

import com.seldalor.entity.OrderData;
import com.seldalor.entity.OrderEntity;

import java.util.List;

public class OrderContract {
    /**
     * The presenter also extends Startable.
     */
    public interface OrderPresenter extends Startable {
        void handleIntent(Intent intent);

        void loadPage(int page);

        void search(int type, String keywords);

        void setSelected(int index, boolean isSelect);

        void cancelOrder(int orderId);

        void refresh();

        int getCurrentPage();
        void clearSearch();
        void release();
    }

    /**
     * The view also extends ValueView.
     */
    public interface OrderListView extends ValueView {
        void showOrderList(int index, List<OrderData> data);
        void showLoading();
        void onPageLoaded(int page);
        void showResult(boolean isSuccess, String des);
        void showPayAll(String escrowID);
        void removeOrder(int orderId);
        void showOrderDetail(int index, OrderEntity entity);
    }
}
