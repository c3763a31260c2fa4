/*
 * Supplies a ScrollProductsBar row for a RecommentProducts item. It creates the bar only when no
 * convert view is given, and on every call fills it with the item's product list and title.
 */
package com.seldalor.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.seldalor.bbs.entity.RecommentProducts;
import com.seldalor.bbs.view.ScrollProductsBar;

import java.util.List;

public class RecommendProductsDelegate extends AbstractItemDelegate<Object> {
    @Override
    protected boolean matchesItem(@NonNull final Object item, final List<Object> items, final int position) {
        return items != null && items.size() > position && items.get(position) instanceof RecommentProducts;
    }

    @NonNull
    @Override
    public View createView(@NonNull final List<Object> items, View convertView, ViewGroup parent, int position) {
        if (convertView == null) {
            convertView = new ScrollProductsBar(parent.getContext());
        }
        // Binding happens outside the null check, so a recycled bar is refilled with the data at
        // this position. The cast assumes matchesItem has already accepted this item.
        RecommentProducts recommentProducts= (RecommentProducts) items.get(position);
        ((ScrollProductsBar) convertView).setProducts(recommentProducts.getProducts(),true,recommentProducts.getTitle());
        return convertView;
    }

}
