/*
 * Supplies a blank LinearLayout at least 400dp high as the list row for a UserCenterEmptyData
 * item. It only reserves space. It is created once and returned unchanged when recycled.
 */
package com.seldalor.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.personalcenter.personal.entity.UserCenterEmptyData;

import java.util.List;

public class UserCenterEmptyDelegate extends AbstractItemDelegate<Object> {
    @Override
    protected boolean matchesItem(@NonNull final Object item, final List<Object> items, final int position) {
        return items != null && items.size() > position && items.get(position) instanceof UserCenterEmptyData;
    }

    @NonNull
    @Override
    public View createView(@NonNull final List<Object> items, View convertView, ViewGroup parent, int position) {
        if (convertView == null) {
            convertView = new LinearLayout(parent.getContext());
            // dip2px converts the 400dp height to pixels for the parent's screen density, so the
            // reserved space is the same physical size on every device.
            convertView.setMinimumHeight(UIUtil.dip2px(parent.getContext(), 400));
        }
        return convertView;
    }

}
