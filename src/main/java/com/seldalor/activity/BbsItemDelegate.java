/*
 * Shows BbsItem rows in a BbsItemView, reusing a recycled view when one is given, then fills it,
 * records a show event and hands over the shared action creator.
 */
package com.seldalor.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.bbs.item.view.BbsItemView;

import java.util.List;

public class BbsItemDelegate extends AbstractItemDelegate<Object> {

    @Override
    protected boolean matchesItem(
            @NonNull Object item, List<Object> items, int position) {
        // Only BbsItem entries match; the null and size checks make an absent list or an index
        // past the end give false.
        return null != items && items.size() > position && items.get(position) instanceof BbsItem;
    }

    @Override
    @NonNull
    public View createView(@NonNull List<Object> items, View convertView, ViewGroup parent, int position) {
        if (convertView == null) {
            // A recycled view is cast to BbsItemView below without a check, so it must come from
            // this delegate or the cast throws.
            convertView = new BbsItemView(parent.getContext());
        }
        Object item = items.get(position);
        if (item instanceof BbsItem) {
            BbsItem bbsItem = (BbsItem) item;
            ((BbsItemView) convertView).updateBbsItem(bbsItem);
            UserProfileOpener.recordShowEvent(bbsItem);
        }
        ((BbsItemView) convertView).setActionCreator(this.actionCreator);
        // Binding the first row resets the back-to-top flag to false.
        if (position == 0) {
            UserProfileOpener.setBackToTop(false);
        }
        return convertView;
    }
}
