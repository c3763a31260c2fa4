/*
 * Shows BbsRecommendUserItem rows in a BbsRecommendUserView, reusing a recycled view and filling
 * it with the entry at the given position.
 */
package com.seldalor.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.seldalor.bbs.entity.BbsRecommendUserItem;
import com.seldalor.bbs.view.BbsRecommendUserView;

import java.util.List;

public class RecommendUserDelegate extends AbstractItemDelegate<Object> {

    @Override
    protected boolean matchesItem(
            @NonNull Object item, List<Object> items, int position) {
        // Only BbsRecommendUserItem entries match; an absent list or an out-of-range index gives
        // false.
        return null != items && items.size() > position && items.get(position) instanceof BbsRecommendUserItem;
    }

    @Override
    @NonNull
    public View createView(@NonNull
                                   List<Object> items, View convertView, ViewGroup parent, int position) {
        if (convertView == null) {
            // Made only when nothing is recycled; a recycled view must already be a
            // BbsRecommendUserView, or the cast below throws.
            convertView = new BbsRecommendUserView(parent.getContext());
        }
        ((BbsRecommendUserView) convertView).setData((BbsRecommendUserItem) items
                .get(position), true);
        return convertView;
    }
}
