/*
 * Supplies the list row for a PraiseEmptyData item. The row is an empty-help view with an 80dp
 * spacer above and a 300dp spacer below, a praise placeholder image, a prompt and a button that
 * opens the bbs screen with no index. It is built only when no convert view is given. A recycled
 * view is returned unchanged, because nothing in it depends on the item.
 */
package com.seldalor.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.bbs.BbsActivity;
import com.seldalor.personalcenter.personal.entity.PraiseEmptyData;
import com.seldalor.seller.view.SellerShopEmptyHelpView;

import java.util.List;

public class PraiseEmptyDelegate extends AbstractItemDelegate<Object> {
    @Override
    protected boolean matchesItem(@NonNull final Object item, final List<Object> items, final int position) {
        // A null list or a position at or past the end returns false instead of throwing.
        return items != null && items.size() > position && items.get(position) instanceof PraiseEmptyData;
    }

    @NonNull
    @Override
    public View createView(@NonNull final List<Object> items, View convertView, ViewGroup parent, int position) {
        if (convertView == null) {
            final SellerShopEmptyHelpView emptyHelpView = new SellerShopEmptyHelpView(parent.getContext());
            TextView textView = new TextView(parent.getContext());
            textView.setHeight(UIUtil.dip2px(parent.getContext(), 80));
            emptyHelpView.addView(textView, 0);
            textView = new TextView(parent.getContext());
            textView.setHeight(UIUtil.dip2px(parent.getContext(), 300));
            emptyHelpView.addView(textView);
            emptyHelpView.setNoDataResource(R.drawable.person_icon_dianzan_default);
            emptyHelpView.setFirstHelpTxt("您还未给其他人点过赞哦");
            emptyHelpView.setSuggestBtnTxt("去逛逛");
            emptyHelpView.setOnSuggestBtnClick(new SellerShopEmptyHelpView.SellerShopEmptyHelpListener() {
                @Override
                public void onSuggestBtnClick() {
                    // Unlike the dynamic empty row, this opens the bbs screen through start, with
                    // no tab index.
                    BbsActivity.start(emptyHelpView.getContext());
                }
            });
            convertView = emptyHelpView;
        }
        return convertView;
    }

}
