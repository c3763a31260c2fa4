/*
 * Supplies the list row for a UserHomeEmptyData item. The row is an empty-help view with a
 * placeholder image and a button whose text comes from a string resource. Pressing the button
 * returns to the main entry activity, then opens the bbs screen after a delay. The view is built
 * only when no convert view is given, and it is reused unchanged.
 */
package com.seldalor.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.seldalor.bbs.BbsActivity;
import com.seldalor.entry.MainEntryActivity;
import com.seldalor.seller.view.SellerShopEmptyHelpView;
import com.seldalor.userhome.entity.UserHomeEmptyData;

import java.util.List;

public class UserHomeEmptyDelegate extends AbstractItemDelegate<Object> {
    @Override
    protected boolean matchesItem(@NonNull final Object item, final List<Object> items, final int position) {
        return items != null && items.size() > position && items.get(position) instanceof UserHomeEmptyData;
    }

    @NonNull
    @Override
    public View createView(@NonNull final List<Object> items, View convertView, final ViewGroup parent, int position) {
        if (convertView == null) {
            final SellerShopEmptyHelpView emptyHelpView = new SellerShopEmptyHelpView(parent.getContext());
            emptyHelpView.setNoDataResource(R.drawable.user_home_no_data);
            emptyHelpView.setSuggestBtnTxt(parent.getContext().getString(R.string.gotoBbs));
            emptyHelpView.setOnSuggestBtnClick(new SellerShopEmptyHelpView.SellerShopEmptyHelpListener() {
                @Override
                public void onSuggestBtnClick() {
                    Intent intent = new Intent(parent.getContext(), MainEntryActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
                    // MainEntryActivity in the task, so the user is brought back to it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    parent.getContext().startActivity(intent);
                    // The bbs screen is started 1000ms later, from the view's handler, so it opens
                    // on top of the main entry activity once that has come back.
                    emptyHelpView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BbsActivity.start(emptyHelpView.getContext());
                        }
                    }, 1000);
                }
            });
            convertView = emptyHelpView;
        }
        return convertView;
    }

}
