/*
 * A single promotion activity tile. setData loads the item's picture into the background image,
 * sets the title, and either shows the joined description lines or hides that text when there are
 * none. A tap logs an analytics event and, once an item has been set, opens the search screen for
 * the item's SaleID with an empty second argument. The item is kept in a field so the click
 * handler reads the latest one set.
 */
package com.seldalor.sellerhome.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.activity.R;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ImageOptions;
import com.seldalor.search.activity.SearchFragmentActivity;
import com.seldalor.sellerhome.entity.MallActivityListItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PromationItemView extends LinearLayout {
    @ViewInject(R.id.promotionBgImg)
    ImageView promotionBgImg;
    @ViewInject(R.id.promationNameTv)
    TextView promationNameTv;
    @ViewInject(R.id.promationDescTv)
    TextView promationDescTv;
    /**
     * Null until setData receives a non-null item; taps before that only log the event.
     */
    private MallActivityListItem item;

    public PromationItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_promotion_view, this);
        ViewUtils.inject(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.onEventWithLog(getContext(), "seller_store_activity");
                if (item != null) {
                    SearchFragmentActivity.launchWithActivityId(getContext(), item.SaleID, "");
                }
            }
        });
    }

    public void setData(MallActivityListItem mallActivityListItem) {
        if (mallActivityListItem != null) {

            item = mallActivityListItem;

            // The picture URL is passed to the shared image loader together with the default
            // options and the target view.
            RequestManager.getImageRequest(getContext()).startImageRequest(mallActivityListItem.Picture, promotionBgImg, ImageOptions.getDefaultOption(getContext()));
            promationNameTv.setText(mallActivityListItem.Title);
            String desc = buildDescription(mallActivityListItem);
            // Both a null and an empty Description list give "", which hides the text.
            if (TextUtils.isEmpty(desc)) {
                promationDescTv.setVisibility(GONE);
            } else {
                promationDescTv.setVisibility(VISIBLE);
                promationDescTv.setText(desc);
            }
            promationNameTv.setVisibility(VISIBLE);
        }
    }

    /**
     * Appends each line followed by a space, so ["Free", "Ship"] becomes "Free Ship " with a
     * trailing space.
     */
    private String buildDescription(MallActivityListItem mallActivityListItem) {
        String description;
        if (mallActivityListItem != null && mallActivityListItem.Description != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String tempStr : mallActivityListItem.Description) {
                stringBuilder.append(tempStr);
                stringBuilder.append(" ");
            }
            description = stringBuilder.toString();
        } else {
            description = "";
        }
        return description;
    }

}
