/*
 * Binds OrderData to OrderItemView rows and turns each row's callbacks into
 * OrderItemActionListener calls that carry the row position. Selection maps to onSelectChanged, an
 * option to onReasonSelected, deletion to onItemAction, the delay limit to onActionClick (with no
 * position), and take-over confirmation to onItemDetail.
 */
package com.seldalor.activity;

import android.view.View;
import android.view.ViewGroup;

import com.seldalor.entity.OrderData;
import com.seldalor.order.view.OrderItemView;

public class OrderListAdapter extends SimpleListAdapter<OrderData> {
    private OrderItemActionListener callback;

    public void setCallback(OrderItemActionListener callback) {
        this.callback = callback;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is built only when none is offered for reuse; bindOrder then fills it with the
            // order at this position.
            convertView = new OrderItemView(parent.getContext());
        }
        ((OrderItemView) convertView).bindOrder(items.get(position));
        ((OrderItemView) convertView).setCallback(new OrderItemView.OrderItemCallback() {
            @Override
            public void onSelectChanged(boolean isSelect) {
                // The adapter's callback is read when the event fires, so setCallback may be
                // called after rows are bound; while it is null, events are dropped.
                if (callback != null) {
                    callback.onSelectChanged(position, isSelect);
                }
            }

            @Override
            public void onOptionSelected(String id) {
                if (callback != null) {
                    callback.onReasonSelected(position, id);
                }
            }

            @Override
            public void onOrderDeleted() {
                if (callback != null) {
                    callback.onItemAction(position);
                }
            }

            @Override
            public void onDelayLimitReached() {
                if (callback != null) {
                    callback.onActionClick();
                }
            }

            @Override
            public void onTakeOverConfirmed() {
                if (callback != null) {
                    callback.onItemDetail(position);
                }
            }
        });
        return convertView;
    }

    public interface OrderItemActionListener {
        void onSelectChanged(int position, boolean isSelect);

        void onReasonSelected(int position, String id);

        void onItemAction(int position);

        void onActionClick();

        void onItemDetail(int index);
    }
}
