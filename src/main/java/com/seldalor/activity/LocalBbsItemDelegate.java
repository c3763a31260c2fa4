/*
 * Shows LocalDynamicItemEntity rows in a LocalBbsItemView, reusing the recycled view when one is
 * given.
 */
package com.seldalor.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.seldalor.bbs.entity.LocalDynamicItemEntity;
import com.seldalor.bbs.item.view.LocalBbsItemView;

import java.util.List;

public class LocalBbsItemDelegate extends AbstractItemDelegate<Object> {

    @Override
    protected boolean matchesItem(@NonNull Object item, List<Object> items, int position) {
        // Only LocalDynamicItemEntity entries match; an absent list or an index past the end gives
        // false.
        return null != items && items.size() > position && items.get(position) instanceof LocalDynamicItemEntity;
    }

    @Override
    @NonNull
    public View createView(@NonNull List<Object> items, View convertView, ViewGroup parent, int position) {
        if (convertView == null) {
            // A recycled view is cast without a check, so it must have been made by this delegate.
            convertView = new LocalBbsItemView(parent.getContext());
        }
        ((LocalBbsItemView) convertView).updateItem((LocalDynamicItemEntity) items
                .get(position));
        return convertView;
    }
}
