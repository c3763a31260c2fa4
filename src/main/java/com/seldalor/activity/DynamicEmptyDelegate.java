/*
 * Supplies the list row for a DynamicEmptyData item. The row is an empty-help view with spacers
 * above and below, a placeholder image, a prompt and a button that opens the bbs screen at its
 * "square" index. The view is built only when no convert view is given. A recycled view is
 * returned as is, since the row shows no data from the item.
 */
package com.seldalor.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.bbs.BbsActivity;
import com.seldalor.personalcenter.personal.entity.DynamicEmptyData;
import com.seldalor.seller.view.SellerShopEmptyHelpView;

import java.util.List;

public class DynamicEmptyDelegate extends AbstractItemDelegate<Object> {
    @Override
    protected boolean matchesItem(@NonNull final Object item, final List<Object> items, final int position) {
        // The size check keeps get from throwing when position is past the end. A null list never
        // matches.
        return items != null && items.size() > position && items.get(position) instanceof DynamicEmptyData;
    }

    @NonNull
    @Override
    public View createView(@NonNull final List<Object> items, View convertView, ViewGroup parent, int position) {
        if (convertView == null) {
            final SellerShopEmptyHelpView emptyHelpView = new SellerShopEmptyHelpView(parent.getContext());
            TextView textView = new TextView(parent.getContext());
            textView.setHeight(UIUtil.dip2px(parent.getContext(), 80));
            // Index 0 puts this 80dp spacer first among the children. The 300dp spacer below is
            // appended last.
            emptyHelpView.addView(textView, 0);
            textView = new TextView(parent.getContext());
            textView.setHeight(UIUtil.dip2px(parent.getContext(), 300));
            emptyHelpView.addView(textView);
            emptyHelpView.setNoDataResource(R.drawable.person_icon_trends_default);
            emptyHelpView.setFirstHelpTxt("您还没有发布过动态");
            emptyHelpView.setSuggestBtnTxt("去逛逛");
            emptyHelpView.setOnSuggestBtnClick(new SellerShopEmptyHelpView.SellerShopEmptyHelpListener() {
                @Override
                public void onSuggestBtnClick() {
                    // The activity is started from the view's own context, held through the final
                    // local captured by the listener.
                    BbsActivity.startWithIndex(emptyHelpView.getContext(), "square");
                }
            });
            convertView = emptyHelpView;
        }
        return convertView;
    }

}
