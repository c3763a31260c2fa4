/*
 * Supplies a PublishNewDynamicView as the list row for a PubLishDynamicData item. The view is
 * created once and reused, and no item data is bound to it.
 */
package com.seldalor.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.seldalor.personalcenter.personal.dynamic.PublishNewDynamicView;
import com.seldalor.personalcenter.personal.entity.PubLishDynamicData;

import java.util.List;

public class PublishDynamicDelegate extends AbstractItemDelegate<Object> {
    @Override
    protected boolean matchesItem(@NonNull final Object item, final List<Object> items, final int position) {
        return items != null && items.size() > position && items.get(position) instanceof PubLishDynamicData;
    }

    @NonNull
    @Override
    public View createView(@NonNull final List<Object> items, View convertView, ViewGroup parent, int position) {
        // A recycled convert view is returned as is, so the row keeps whatever state the
        // PublishNewDynamicView already holds.
        if (convertView == null) {
            convertView = new PublishNewDynamicView(parent.getContext());
        }
        return convertView;
    }

}
