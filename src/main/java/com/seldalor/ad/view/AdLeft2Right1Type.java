/*
 * Lays out three ad images under a channel subtitle: two stacked on the left and one tall image on
 * the right. Construction inflates the layout, injects the annotated fields and sizes the images
 * from the screen width. When the item changes, bindData loads records 0 to 2 into the left-top,
 * left-bottom and right images, wires their clicks, logs the URLs and reports one exposure for
 * each. A RecyclerView holder forwards binds to bindData.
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

public class AdLeft2Right1Type extends RelativeLayout {
    public AdLeft2Right1Type(Context context) {
        super(context);
        initViews();
    }

    public AdLeft2Right1Type(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @ViewInject(R.id.titleAst)
    private AdSubTitle subTitle;
    @ViewInject(R.id.leftBottomImage)
    private ImageView leftBottomImageView;

    @ViewInject(R.id.leftTopImage)
    private ImageView leftTopImageView;
    @ViewInject(R.id.rightImage)
    private ImageView rightImageView;

    private void initViews() {
        View root = inflate(getContext(), R.layout.view_ad_col2_left2_right_1, this);
        // Injection fills the annotated image fields from the inflated tree, and it must run
        // before layoutImages, which sizes those fields.
        ViewUtils.inject(this, root);
        layoutImages();
    }

    /**
     * The columns are unequal: 374/360 and 346/360 of half the screen, which sum to the full
     * width. The left images are each 230/360 high, so stacked they match the right image's
     * 460/360. On a 1080 px screen each left image is 561 x 345 and the right image is 519 x 690.
     */
    private void layoutImages() {
        int screenWidth = UIUtil.getScreenWidth(getContext());
        int ww = screenWidth / 2;
        leftTopImageView.setLayoutParams(new LinearLayout.LayoutParams(ww * 374 / 360, ww * 230 / 360));
        leftBottomImageView.setLayoutParams(new LinearLayout.LayoutParams(ww * 374 / 360, ww * 230 / 360));
        rightImageView.setLayoutParams(new LinearLayout.LayoutParams(ww * 346 / 360, ww * 460 / 360));
    }

    private AdDataItem dataItem;
    private final String tag = getClass().getSimpleName();

    /**
     * Binding is skipped when the item equals the current one, so exposures are reported once per
     * new item rather than on every rebind. Fewer than three records hide the view, and any
     * records past the third are ignored.
     */
    public void bindData(AdDataItem data) {
        if (dataItem == null || !dataItem.equals(data)) {
            dataItem = data;
            if (data == null || data.getRecords() == null || data.getRecords().size() < 3) {
                setVisibility(GONE);
                return;
            }
            setTopPadding(data.getChannel().getMarginTop());
            setVisibility(VISIBLE);
            subTitle.bindChannel(data.getChannel());
            ArrayList<AdRecordItem> items = data.getRecords();
            loadImage(leftTopImageView, items.get(0).getPictureWebpFirst());
            bindClick(leftTopImageView, items.get(0));
            loadImage(leftBottomImageView, items.get(1).getPictureWebpFirst());
            bindClick(leftBottomImageView, items.get(1));
            loadImage(rightImageView, items.get(2).getPictureWebpFirst());
            bindClick(rightImageView, items.get(2));
            DebugLog.d(tag, "---------mLeftTopImage = " + items.get(0).getPictureWebpFirst());
            DebugLog.d(tag, "---------mLeftBottomImage = " + items.get(1).getPictureWebpFirst());
            DebugLog.d(tag, "---------mRightImage = " + items.get(2).getPictureWebpFirst());

            AdStatistics.trackExposure(ContentType.Advertisement, items.get(0).getSlideID(), dataItem.getType());
            AdStatistics.trackExposure(ContentType.Advertisement, items.get(1).getSlideID(), dataItem.getType());
            AdStatistics.trackExposure(ContentType.Advertisement, items.get(2).getSlideID(), dataItem.getType());
        }
    }

    /**
     * Top padding is half the channel margin in dp, so "16" gives 8 dp. A null or non-numeric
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

    static public class AdLeft2Right1TypeViewHolder extends RecyclerView.ViewHolder {
        public AdLeft2Right1TypeViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }

        private View view;

        public void bindData(AdDataItem data) {
            if (view != null && view instanceof AdLeft2Right1Type)
                ((AdLeft2Right1Type) view).bindData(data);
        }
    }

}
