/*
 * Shows a horizontally scrolling row of ad images, one per record, with a "more" indicator that
 * hints at items lying off screen to the right. bindData rebuilds the row: it creates one
 * ImageView per usable record, sizes it through setBannerLayoutParams, starts its image load,
 * wires click tracking and navigation, and reports an impression. While the user drags, onTouch
 * compares the scroll position with the container width to show or hide the indicator. bannerWidth
 * is shared by sizing and the touch check. BannerViewHolder lets a RecyclerView adapter bind the
 * view in magazine style.
 */
package com.seldalor.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.analytics.constant.ContentType;
import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.image.ImageRequestOption;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.AdStatistics;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.R;
import com.seldalor.activity.RefererHelper;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdRecordItem;
import com.seldalor.base.pagelink.PageLinkManager;

import java.util.ArrayList;

public class AdScrollBanner extends LinearLayout implements View.OnTouchListener {
    private RelativeLayout bannerPacker;
    private HorizontalScrollView scrollView;
    private LinearLayout bannerContainer;
    private ImageView moreFlag;
    private AdDataItem adData;
    private final String logTag = this.getClass().getSimpleName();
    /**
     * Item width in pixels. Zero means not yet computed; the first setBannerLayoutParams call sets
     * it, and later binds do not reset it, so the width from the first style stays in use.
     */
    private int bannerWidth = 0;

    public AdScrollBanner(Context context) {
        super(context);
        initView();
    }

    public AdScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.view_ad_scroll_banner, this);
        this.bannerPacker = (RelativeLayout) view.findViewById(R.id.adBannerPacker);
        this.scrollView = (HorizontalScrollView) view.findViewById(R.id.adScrollView);
        this.scrollView.setOnTouchListener(this);
        this.bannerContainer = (LinearLayout) view.findViewById(R.id.bannerContainer);
        this.moreFlag = (ImageView) view.findViewById(R.id.moreFlag);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int scx = v.getScrollX();
                int scw = v.getWidth();
                int mw = this.bannerContainer.getMeasuredWidth();
                // Hides the indicator once less than half an item remains hidden to the right,
                // e.g. scrollX 400 + width 1080 + 300/2 = 1630 > 1600 measured width, so the
                // indicator is hidden.
                if (scx + scw + this.bannerWidth / 2 > mw) {
                    this.moreFlag.setVisibility(View.GONE);
                } else {
                    this.moreFlag.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Returning false leaves the event to the HorizontalScrollView, so it still scrolls.
        return false;
    }

    public void bindData(AdDataItem adDataItem, boolean isMagazineStyle) {
        // Binding an item equal to the current one returns early, which avoids rebuilding the row
        // and reporting impressions again.
        if (adDataItem == null || adDataItem.getRecords() == null || adDataItem.equals(this.adData)) {
            return;
        }
        adData = adDataItem;
        // getChannel() is dereferenced without a null check, so a non-null channel is required
        // here.
        setTopPadding(adDataItem.getChannel().getMarginTop());
        final ArrayList<AdRecordItem> recordItems = adDataItem.getRecords();

        // The cast to FrameLayout.LayoutParams works because HorizontalScrollView is a
        // FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerContainer.getLayoutParams();
        // -1: no explicit gravity when the items overflow the screen
        params.gravity = recordItems.size() <= 3 ? Gravity.CENTER : -1;
        // The count includes null records that the loop later skips, so centering and indicator
        // visibility follow the raw list size.
        this.moreFlag.setVisibility(recordItems.size() <= 3 ? View.GONE : View.VISIBLE);
        bannerContainer.setLayoutParams(params);

        bannerContainer.removeAllViews();
        boolean isLast;
        for (int i = 0; i < recordItems.size(); i++) {
            final AdRecordItem adRecordItem = recordItems.get(i);
            // Skipped records get no view. isLast still follows the list index, so if the final
            // record is skipped, no item receives the trailing margin.
            if (adRecordItem == null || adRecordItem.getPictureWebpFirst() == null)
                continue;
            String imageUrl = adRecordItem.getPictureWebpFirst();
            ImageView bannerItem = new ImageView(this.getContext());
            bannerItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bannerItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The referer is set before navigation, so the opened page can read it.
                    RefererHelper.setPageRefererCode(getContext(), adRecordItem.getRefererCode());
                    AdStatistics.trackClick(ContentType.Advertisement, adRecordItem.getSlideID(),
                            adData.getType());
                    PageLinkManager.getInstance().openPageLink(getContext(), adRecordItem.getHaimiScheme());
                }
            });
            isLast = i == recordItems.size() - 1;
            this.setBannerLayoutParams(bannerItem, isMagazineStyle, isLast);
            ImageRequestOption options = isMagazineStyle ? ImageOptions.getDefaultOption(getContext())
                    : ImageOptions.getRoundOption(getContext());
            options.setBitMapConfig(Bitmap.Config.ARGB_8888);
            RequestManager.getImageRequest(getContext()).startImageRequest(imageUrl, bannerItem, options);
            this.bannerContainer.addView(bannerItem);
            // The impression is reported when the item is added, not when it scrolls into view.
            AdStatistics.trackShow(ContentType.Advertisement, adRecordItem.getSlideID(),
                    adData.getType());
        }
        this.bannerContainer.postInvalidate();
    }

    /**
     * marginTop is read as whole dp. A null or non-numeric value is logged and treated as 0. The
     * value is halved with integer division, so "25" gives 12dp.
     */
    private void setTopPadding(String marginTop) {
        int topPadding = 0;
        try {
            topPadding = Integer.valueOf(marginTop);
        } catch (Exception e) {
            DebugLog.e(logTag, e.getMessage(), e);
        }
        this.bannerPacker.setPadding(0, UIUtil.dip2px(getContext(), topPadding / 2), 0, 0);
    }

    private void setBannerLayoutParams(ImageView bannerItem, boolean isMagazineStyle, boolean isLast) {
        int sw = Environment.getInstance(getContext()).getScreenWidth(getContext());
        if (bannerWidth == 0) {
            if (isMagazineStyle) {
                // Screen width minus four 12dp gaps, split three ways. For example, at 1080px and
                // 3x density: (1080 - 144) / 3 = 312.
                bannerWidth =
                        (sw - (4 * UIUtil.dip2px(getContext(), 12))) / 3;
            } else {
                // Division happens before the multiplication by 2, e.g. (1080 - 144) / 7 = 133,
                // then × 2 = 266.
                bannerWidth =
                        (sw - (4 * UIUtil.dip2px(getContext(), 12))) / 7 * 2;
            }
        }
        // Height follows a fixed aspect ratio: 312 × 308 / 218 = 440 for magazine style, 266 × 128
        // / 180 = 189 otherwise.
        int height = isMagazineStyle ? bannerWidth * 308 / 218 : bannerWidth * 128 / 180;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bannerWidth, height);
        int margin = UIUtil.dip2px(getContext(), 12);
        // Each item has a left margin; only the last also gets a right margin, so both ends of the
        // row show a 12dp gap.
        if (isLast) {
            params.setMargins(margin, margin, margin, margin);
        } else {
            params.setMargins(margin, margin, 0, margin);
        }
        bannerItem.setLayoutParams(params);
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        private View hostView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            hostView = itemView;
        }

        /**
         * Binds only when the item view is an AdScrollBanner, and always in magazine style.
         */
        public void bind(AdDataItem item) {
            if (hostView != null && hostView instanceof AdScrollBanner) {
                ((AdScrollBanner) hostView).bindData(item, true);
            }
        }
    }
}
