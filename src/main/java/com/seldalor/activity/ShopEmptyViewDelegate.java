/*
 * Treats every String entry as a buyer id and shows a SellerShopEmptyView for it. The view's
 * suggest button opens MallHomeActivity for that buyer.
 */
package com.seldalor.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.seldalor.seller.view.SellerShopEmptyView;
import com.seldalor.sellerhome.MallHomeActivity;

import java.util.List;

public class ShopEmptyViewDelegate extends AbstractItemDelegate<Object> {

    @Override
    protected boolean matchesItem(
            @NonNull Object item, List<Object> items, int position) {
        // Any String matches, whatever its content.
        return null != items && items.size() > position && items.get(position) instanceof String;
    }

    @Override
    @NonNull
    public View createView(
            @NonNull List<Object> items, View convertView, final ViewGroup parent, int position) {
        if (convertView == null) {
            convertView = new SellerShopEmptyView(parent.getContext());
        }

        // Final so the listener can capture it; the listener is replaced on every bind, so a
        // recycled view opens the buyer of its current row.
        final String id = (String) items.get(position);
        ((SellerShopEmptyView) convertView).setOnSuggestBtnClick(new SellerShopEmptyView
                .SellerShopEmptyListener() {

            @Override
            public void onSuggestBtnClick() {
                Intent intent = new Intent();
                // Uses the parent's context, captured at bind time, to start the activity.
                intent.setClass(parent.getContext(), MallHomeActivity.class);
                intent.putExtra("buyer_id", id);
                parent.getContext().startActivity(intent);

            }
        });
        return convertView;
    }
}
