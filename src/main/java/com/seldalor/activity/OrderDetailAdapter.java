/*
 * Lists orders one row each: order number, seller nickname, and final amount plus tax, prefixed
 * with the currency mark.
 */
package com.seldalor.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldalor.entity.OrderDetailData;

public class OrderDetailAdapter extends ListBaseAdapter<OrderDetailData> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        OrderViewHolder viewHolder;
        if (convertView == null) {
            // The row is inflated with no parent, so layout params from the XML root are not
            // applied to it.
            convertView = layoutInflater.inflate(R.layout.item_pay_order, null);
            viewHolder = new OrderViewHolder();
            viewHolder.sellerName = (TextView) convertView.findViewById(R.id.tvSellerName);
            viewHolder.orderId = (TextView) convertView.findViewById(R.id.tvOrderID);
            viewHolder.productPrice = (TextView) convertView.findViewById(R.id.tvProductPrice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrderViewHolder) convertView.getTag();
        }
        viewHolder.orderId.setText(items.get(position).getOrderNO());
        viewHolder.sellerName.setText(items.get(position).getSeller().getNickName());
        // Both strings go through Double.parseDouble, so a null or non-numeric value throws while
        // binding. Example: a final amount of "90.00" and tax of "4.50" display 94.5, formatted
        // after the mark.
        double amount = Double.parseDouble(items.get(position).getFinalAmount())
                + Double.parseDouble(items.get(position).getTaxAmount());
        viewHolder.productPrice.setText(parent.getContext().getString(R.string.rmb_mark)
                + CommonUtil.formatMoney(amount));
        return convertView;
    }

    class OrderViewHolder {
        TextView sellerName;
        TextView orderId;
        TextView productPrice;
    }
}
