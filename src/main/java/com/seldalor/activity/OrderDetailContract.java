/*
 * Declares the view and presenter roles for paying an existing order: the view shows a total price
 * and the order's seller details.
 */
package com.seldalor.activity;

import com.seldalor.entity.OrderDetailData;

import java.util.List;

public interface OrderDetailContract {

    interface View2 extends ValueView {
        void showTotalPrice(double totalPrice);

        void showOrderDetails(List<OrderDetailData> data);
    }

    interface Presenter extends Startable {

    }
}
