/*
 * Lists promotion entries vertically, with one inflated row per entry showing its image and
 * subject. Each call to setActivities rebuilds every child from the given list, so the view keeps
 * no state beyond its children. A null list leaves it empty.
 */
package com.seldalor.userinfo.collection.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.entity.PromotionsItemData;

import java.util.List;

public class CollectionShopItemActivityView extends LinearLayout {

    public CollectionShopItemActivityView(Context context) {

        this(context, null);
    }

    public CollectionShopItemActivityView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public CollectionShopItemActivityView(Context context, AttributeSet attrs,
                                          int defStyle) {

        super(context, attrs, defStyle);
    }

    public void setActivities(List<PromotionsItemData> activities) {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Clearing first makes each call replace the earlier rows instead of adding to them.
        removeAllViews();
        if (null != activities) {
            for (int i = 0; i < activities.size(); i++) {

                // Passing this as root with attach set to false gives the row layout params of
                // this parent's type, so the margin cast below works, and addView attaches the row
                // later.
                View activityItem = inflater.inflate(
                        R.layout.item_shop_collection_activity, this, false);
                ImageView leftIcon = (ImageView) activityItem
                        .findViewById(R.id.leftIcon);
                TextView rightText = (TextView) activityItem
                        .findViewById(R.id.rightText);
                leftIcon.setImageResource(activities.get(i).getImageResource());
                rightText.setText(activities.get(i).getSubject());

                // Every row except the last gets a 3dp top margin. With three entries, rows 0 and
                // 1 get it and row 2 does not.
                if (i != activities.size() - 1) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activityItem.getLayoutParams();
                    params.setMargins(0, UIUtil.dip2px(getContext(), 3.0), 0, 0);
                }

                addView(activityItem);

            }
        }
    }
}
