/*
 * Shows each record of an ad item as a round 66dp image in a centered horizontal row on a white
 * strip, logging show and click statistics per image. setData is the only entry point. It skips
 * null or equal data, then rebuilds every child from scratch. The outer view keeps the page
 * background and a channel-driven top padding, while an inner packer layout holds the images.
 */
package com.seldalor.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.analytics.constant.ContentType;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.image.ImageRequestOption;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.AdStatistics;
import com.seldalor.activity.RefererHelper;
import com.seldalor.activity.ImageOptions;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdRecordItem;
import com.seldalor.base.pagelink.PageLinkManager;

import java.util.ArrayList;

public class Ad4CircleType extends LinearLayout {
    /**
     * Last bound item. It is used to skip equal data, and click handlers read its type when they
     * fire.
     */
    private AdDataItem dataItem;

    private final String TAG = getClass().getSimpleName();

    public Ad4CircleType(Context context) {
        this(context, null);
    }

    public Ad4CircleType(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Full width, with the height wrapping the images.
        AbsListView.LayoutParams packerLP = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        setLayoutParams(packerLP);
        setBackgroundColor(getContext().getResources().getColor(R.color.activity_bg));
        // This 8dp top padding is replaced by setTopPadding on each setData.
        setPadding(0, UIUtil.dip2px(getContext(), 8), 0, 0);
    }


    public void setData(AdDataItem adDataItem) {
        // Equal data returns early, so a recycled view keeps its images and does not log show
        // events twice.
        if (adDataItem == null || adDataItem.equals(dataItem)) {
            return;
        }

        this.removeAllViews();

        this.dataItem = adDataItem;

        setTopPadding(adDataItem.getChannel().getMarginTop());

        LinearLayout packer = new LinearLayout(getContext());
        this.setTag(adDataItem);
        packer.setOrientation(HORIZONTAL);
        packer.setGravity(Gravity.CENTER);
        packer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        int v = UIUtil.dip2px(getContext(), 7);
        int h = UIUtil.dip2px(getContext(), 12);

        packer.setPadding(h, v, h, v);
        packer.setBackgroundColor(getContext().getResources().getColor(R.color.white));


        // The packer is added before the records are checked, so a null record list still leaves
        // an empty white strip.
        this.addView(packer);

        final ArrayList<AdRecordItem> children = adDataItem.getRecords();
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.size(); i++) {

            final AdRecordItem adRecordItem = children.get(i);

            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each image is a 66dp square with 11dp on each side, so one slot takes 88dp of row
            // width.
            int imgWidth = UIUtil.dip2px(getContext(), 66);
            LayoutParams layoutParams = new LayoutParams(imgWidth, imgWidth);
            int margin = UIUtil.dip2px(getContext(), 11);
            layoutParams.setMargins(margin, 0, margin, 0);
            iv.setLayoutParams(layoutParams);
            ImageRequestOption option = ImageOptions.getCircleOption(getContext());
            // Asks for full 32-bit ARGB bitmaps for the circular images.
            option.setBitMapConfig(Bitmap.Config.ARGB_8888);
            RequestManager.getImageRequest(getContext())
                    .startImageRequest(adRecordItem.getPictureWebpFirst(), iv, option);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The referer code is set before the page link opens.
                    RefererHelper.setPageRefererCode(getContext(),adRecordItem.getRefererCode());
                    AdStatistics.onAdClick(ContentType.Advertisement, adRecordItem.getSlideID(),dataItem.getType());
                    PageLinkManager.getInstance().openPageLink(getContext(), adRecordItem.getHaimiScheme());
                }
            });
            packer.addView(iv);

            // Show event logged as each image is added.
            AdStatistics.onAdShow(ContentType.Advertisement, adRecordItem.getSlideID(),dataItem.getType());
        }

    }

    /**
     * Halves the channel value before dp conversion, e.g. "20" gives 10dp. A null or non-numeric
     * value is logged and gives zero top padding.
     */
    private void setTopPadding(String marginTop) {
        int margin = 0;
        try {

            margin = Integer.valueOf(marginTop);

        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage(), e);
        }

        setPadding(0, UIUtil.dip2px(getContext(), margin / 2), 0, 0);
    }

    /**
     * RecyclerView holder that forwards data only when its item view is an Ad4CircleType.
     */
    public static class Ad4CircleTypeHolder extends RecyclerView.ViewHolder {

        private View itemView;

        public Ad4CircleTypeHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        public void bind(AdDataItem adDataItem) {
            if (itemView != null && itemView instanceof Ad4CircleType) {
                Ad4CircleType adView = (Ad4CircleType) itemView;
                adView.setData(adDataItem);
            }
        }
    }
}
