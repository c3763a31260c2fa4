/*
 * Lays out four ad images under a channel subtitle: one tall image on the left, and on the right a
 * wide top image above two side-by-side images. Construction inflates the layout, injects the
 * annotated fields and sizes the images from the screen width. When the item changes, bindData
 * loads records 0 to 3 into the left, right-top, right-bottom-left and right-bottom-right images,
 * wires their clicks and reports one exposure for each. A RecyclerView holder forwards binds to
 * bindData.
 */
package com.seldalor.ad.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.analytics.constant.ContentType;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.AdStatistics;
import com.seldalor.activity.RefererHelper;
import com.seldalor.activity.ImageOptions;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdRecordItem;
import com.seldalor.base.pagelink.PageLinkManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class AdLeft1Right3Type extends RelativeLayout {
    public AdLeft1Right3Type(Context context) {
        super(context);
        initViews();
    }

    public AdLeft1Right3Type(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @ViewInject(R.id.titleAst)
    private AdSubTitle subTitle;
    @ViewInject(R.id.leftImage)
    private ImageView leftImageView;
    @ViewInject(R.id.rightTopImage)
    private ImageView rightTopImageView;
    @ViewInject(R.id.rightBottomLeftImage)
    private ImageView rightBottomLeftImageView;
    @ViewInject(R.id.rightBottomRightImage)
    private ImageView rightBottomRightImageView;

    private void initViews() {
        View root = inflate(getContext(), R.layout.view_ad_col2_left1_right_top_right_bottom2, this);
        // Injection fills the annotated image fields from the inflated tree, and it must run
        // before layoutImages, which sizes those fields.
        ViewUtils.inject(this, root);
        layoutImages();
    }

    /**
     * Each column is half the screen wide. The right top image is 156/360 of that high and the
     * bottom pair is 192/360, so they add up to the left image's 348/360. On a 1080 px screen the
     * left image is 540 x 522, the top is 540 x 234 and each bottom image is 270 x 288.
     */
    private void layoutImages() {
        int screenWidth = UIUtil.getScreenWidth(getContext());
        int WW = screenWidth / 2;
        leftImageView.setLayoutParams(new LinearLayout.LayoutParams(WW, WW * 348 / 360));
        rightTopImageView.setLayoutParams(new RelativeLayout.LayoutParams(WW, WW * 156 / 360));
        rightBottomLeftImageView.setLayoutParams(new LinearLayout.LayoutParams(WW / 2, WW * 192 / 360));
        rightBottomRightImageView.setLayoutParams(new LinearLayout.LayoutParams(WW / 2, WW * 192 / 360));
    }

    private AdDataItem dataItem;
    private final String tag = getClass().getSimpleName();

    /**
     * Binding is skipped when the item equals the current one, so exposures are reported once per
     * new item rather than on every rebind. Fewer than four records hide the view, and any records
     * past the fourth are ignored.
     */
    public void bindData(AdDataItem data) {
        if (dataItem == null || !dataItem.equals(data)) {
            dataItem = data;
            if (data == null || data.getRecords() == null || data.getRecords().size() < 4) {
                setVisibility(GONE);
                return;
            }
            setTopPadding(data.getChannel().getMarginTop());
            setVisibility(VISIBLE);
            subTitle.bindChannel(data.getChannel());

            ArrayList<AdRecordItem> items = data.getRecords();
            loadImage(leftImageView, items.get(0).getPictureWebpFirst());
            bindClick(leftImageView, items.get(0));
            loadImage(rightTopImageView, items.get(1).getPictureWebpFirst());
            bindClick(rightTopImageView, items.get(1));
            loadImage(rightBottomLeftImageView, items.get(2).getPictureWebpFirst());
            bindClick(rightBottomLeftImageView, items.get(2));
            loadImage(rightBottomRightImageView, items.get(3).getPictureWebpFirst());
            bindClick(rightBottomRightImageView, items.get(3));

            AdStatistics.trackExposure(ContentType.Advertisement, items.get(0).getSlideID(), dataItem.getType());
            AdStatistics.trackExposure(ContentType.Advertisement, items.get(1).getSlideID(), dataItem.getType());
            AdStatistics.trackExposure(ContentType.Advertisement, items.get(2).getSlideID(), dataItem.getType());
            AdStatistics.trackExposure(ContentType.Advertisement, items.get(3).getSlideID(), dataItem.getType());
        }
    }

    /**
     * Top padding is half the channel margin in dp, so "30" gives 15 dp. A null or non-numeric
     * value is logged and gives no padding.
     */
    private void setTopPadding(String topMargin) {
        int tm = 0;
        try {
            tm = Integer.valueOf(topMargin);
        } catch (Exception e) {
            DebugLog.e(tag, e.getMessage(), e);
        }
        setPadding(0, UIUtil.dip2px(getContext(), tm / 2), 0, 0);
    }

    /**
     * The record is captured when the listener is set, while the ad type is read from whichever
     * item is bound at click time. A null record sets no listener and leaves any earlier one in
     * place.
     */
    private void bindClick(ImageView leftImageView, final AdRecordItem item) {
        if (item != null) {
            leftImageView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    RefererHelper.setPageRefererCode(getContext(), item.getRefererCode());
                    AdStatistics.trackClick(ContentType.Advertisement, item.getSlideID(), dataItem.getType());
                    PageLinkManager.getInstance().openPageLink(getContext(), item.getHaimiScheme());
                }
            });
        }
    }


    /**
     * Images load with the ARGB option from ImageOptions; the result goes straight into the given
     * view.
     */
    private void loadImage(ImageView imageView, String pic0Url) {
        RequestManager.getImageRequest(getContext())
                .startImageRequest(pic0Url, imageView, ImageOptions.getArgbOption(getContext()));
    }

    static public class AdLeft1Right3TypeViewHolder extends RecyclerView.ViewHolder {
        public AdLeft1Right3TypeViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }

        private View view;

        public void bindData(AdDataItem data) {
            if (view != null && view instanceof AdLeft1Right3Type)
                ((AdLeft1Right3Type) view).bindData(data);
        }
    }
}
