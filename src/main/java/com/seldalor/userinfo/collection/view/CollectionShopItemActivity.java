/*
 * A LinearLayout that rebuilds its child rows from a list of PromotionsItemData. showActivities
 * clears the old rows, inflates one icon-and-text row per entry and stacks them with a 7dp gap
 * above every row but the first. It keeps no state besides its child views, so each call fully
 * replaces what the last call showed.
 */
package com.seldalor.userinfo.collection.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.entity.PromotionsItemData;

import java.util.List;

public class CollectionShopItemActivity extends LinearLayout {

    public CollectionShopItemActivity(Context context) {
        this(context, null);
    }

    public CollectionShopItemActivity(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectionShopItemActivity(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showActivities(List<PromotionsItemData> datas) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        ImageView mImageView;
        TextView mTextView;
        View itemView;

        // Clearing first lets the method be called again with new data; a null list just leaves
        // the layout empty instead of keeping stale rows.
        removeAllViews();
        if (null != datas) {
            for (int i = 0; i < datas.size(); ++i) {
                // Inflating with this as parent but attachToRoot false gives the row
                // margin-capable layout params from this LinearLayout without adding it yet, which
                // the MarginLayoutParams cast below depends on.
                itemView = mLayoutInflater.inflate(R.layout.item_shop_collection_activity, this, false);
                mImageView = (ImageView) itemView.findViewById(R.id.leftIcon);
                mTextView = (TextView) itemView.findViewById(R.id.rightText);
                mImageView.setImageResource(datas.get(i).getImageResource());
                mTextView.setText(datas.get(i).getSubject());

                // Only rows after the first get the top gap, so three items sit at offsets 0, 7dp
                // and 7dp, each value passed through UIUtil.dip2px.
                if (i != 0) {
                    MarginLayoutParams params = (MarginLayoutParams) itemView.getLayoutParams();
                    params.setMargins(0, UIUtil.dip2px(getContext(), 7.0), 0, 0);
                }
                addView(itemView);
            }
        }
    }
}
