/*
 * Shows an ad item as a list of product cards, each a large image with a name, subtitle and price,
 * under a channel subtitle. setData replaces the cards when the data changes. It hides the whole
 * view when there is no data or no record list. Each card is an inner ImageWithProductViewItem
 * that reads the outer dataItem by index, so setData stores the item before binding any card.
 * Channel image margins are used twice: as padding of the whole view in applyPadding, and as
 * margins of each card's image. Each image's height comes from the channel weights or a 720:384
 * default.
 */
package com.seldalor.ad.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.constant.ContentType;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.AdStatistics;
import com.seldalor.activity.RefererHelper;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.CommonUtil;
import com.seldalor.ad.entity.AdChannel;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdRecordItem;
import com.seldalor.base.pagelink.PageLinkManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 大图带 商品广告位， 图片带海淘价，商品名称
 */
public class AdCol1ImageWithProdcutType extends RelativeLayout {
    private final String TAG = getClass().getSimpleName();
    private AdDataItem dataItem;

    @ViewInject(R.id.titleAst)
    private AdSubTitle titleView;

    @ViewInject(R.id.container_layout)
    private LinearLayout container;

    public AdCol1ImageWithProdcutType(Context context) {
        super(context);
        initView();
    }

    public AdCol1ImageWithProdcutType(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.view_ad_image1_with_product, this);
        // ViewUtils.inject fills the @ViewInject fields from the inflated views, so titleView and
        // container are null until this runs.
        ViewUtils.inject(this,view);
    }

    /**
     * Halves each channel image margin, converts it from dp to px and sets it as this view's
     * padding. A failure while reading the margins is logged and keeps the old padding.
     */
    private void applyPadding() {
        int screenWidth = UIUtil.getScreenWidth(getContext());
        if (dataItem != null && dataItem.getChannel() != null) {

            final AdChannel channel = dataItem.getChannel();
            try {

                int leftMargin = UIUtil.dip2px(getContext(), channel.getImageLeftMargin() / 2);
                int rightMargin = UIUtil.dip2px(getContext(), channel.getImageRightMargin() / 2);
                int topMargin = UIUtil.dip2px(getContext(), channel.getImageTopMargin() / 2);
                int bottomMargin = UIUtil.dip2px(getContext(), channel.getImageBottomMargin() / 2);

                setPadding(leftMargin,topMargin,rightMargin,bottomMargin);

            } catch (Exception e) {
                DebugLog.e(getClass().getSimpleName(), e.getMessage(), e);
            }

        }
    }

    public void setData(AdDataItem dataItem) {

        // Skips only when the stored item is non-null and equal. A null argument always continues
        // and hides the view below.
        if (this.dataItem != null && this.dataItem.equals(dataItem)) {
            return;
        }

        this.dataItem = dataItem;

        // Missing data or a missing record list hides the view and returns before the title and
        // padding are bound.
        if (dataItem == null || dataItem.getRecords() == null) {
            setVisibility(GONE);
            return;
        } else {
            //移除之前的View
            container.removeAllViews();
            // Card i binds record i, and bind reads dataItem, which is already set above.
            int i = 0;
            for (AdRecordItem item : dataItem.getRecords()) {

                ImageWithProductViewItem target = new ImageWithProductViewItem(getContext());

                target.bind(i++);
                container.addView(target);

            }

            setVisibility(VISIBLE);
        }

        // The title and padding are bound only after the cards are rebuilt.
        titleView.bindChannel(dataItem.getChannel());
        applyPadding();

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

    private void loadImage(ImageView image, String imgUrl) {
        RequestManager.getImageRequest(getContext())
                .startImageRequest(imgUrl, image, ImageOptions.getArgbOption(getContext()));
    }

    /**
     * Non-static inner class, so each card reads the enclosing view's dataItem and uses its
     * loadImage.
     */
    class ImageWithProductViewItem extends LinearLayout {

        @ViewInject(R.id.bigImage)
        private ImageView bigImage;

        @ViewInject(R.id.product_title)
        private TextView productTitle;

        @ViewInject(R.id.product_sub_title)
        private TextView productSubTitle;

        @ViewInject(R.id.tv_product_price)
        private TextView productPrice;

        public ImageWithProductViewItem(Context context) {
            this(context, null);
        }

        public ImageWithProductViewItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView();
        }

        private void initView() {
            View.inflate(getContext(), R.layout.view_ad_image1_with_product_item, this);
            // Injects this card's own @ViewInject fields from the layout inflated into it.
            ViewUtils.inject(this);
        }

        public void bind(int index) {

            // An index past the record list leaves the card unbound. setData only passes indexes
            // inside the list.
            if (dataItem == null || dataItem.getRecords() == null || index >= dataItem.getRecords().size()){
                return;
            }


            final AdRecordItem adRecordItem = dataItem.getRecords().get(index);

            loadImage(bigImage, adRecordItem.getPictureWebpFirst());

            // The price shows as "¥ " plus the CommonUtil.formatPrice result. A null or empty
            // price leaves the price view as inflated.
            if (adRecordItem.getPrice() != null && !adRecordItem.getPrice().equals("")) {
                productPrice.setText("¥ " + CommonUtil.formatPrice(adRecordItem.getPrice()));
            }
            productTitle.setText(adRecordItem.getSlideName());
            productSubTitle.setText(adRecordItem.getDescription());

            // Image size is set after the texts, from the channel's margins and weights.
            applyBigImageLayout();
            // One show event per bound card.
            AdStatistics.onAdShow(ContentType.Advertisement, adRecordItem.getSlideID(),dataItem.getType());
            // The click handler sets the referer code, logs the click with dataItem's type, then
            // opens the record's page link.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RefererHelper.setPageRefererCode(ImageWithProductViewItem.this.getContext(), adRecordItem.getRefererCode());
                    AdStatistics.onAdClick(ContentType.Advertisement, adRecordItem.getSlideID(),dataItem.getType());
                    PageLinkManager.getInstance().openPageLink(getContext(), adRecordItem.getHaimiScheme());
                }
            });

        }

        /***
         * 根据频道中大图的宽度百分比和高度百分比用来设置 大图的长度和宽度
         */
        private void applyBigImageLayout() {
            int screenWidth = UIUtil.getScreenWidth(getContext());

            if (dataItem != null && dataItem.getChannel() != null) {

                final AdChannel channel = dataItem.getChannel();
                try {

                    // Margins are halved and converted to px, as in applyPadding.
                    int leftMargin = UIUtil.dip2px(getContext(), channel.getImageLeftMargin() / 2);
                    int rightMargin = UIUtil.dip2px(getContext(), channel.getImageRightMargin() / 2);
                    int topMargin = UIUtil.dip2px(getContext(), channel.getImageTopMargin() / 2);
                    int bottomMargin = UIUtil.dip2px(getContext(), channel.getImageBottomMargin() / 2);


                    // The image spans the screen minus its side margins, e.g. 1080 - 0 - 0 =
                    // 1080px.
                    int imgWidth = screenWidth - leftMargin - rightMargin;
                    // A null or non-numeric weight throws here, before any layout params are set,
                    // so the image keeps its inflated size and the exception is logged.
                    int wWeight = Integer.valueOf(channel.getWidthWeight());
                    int hWeight = Integer.valueOf(channel.getHeightWeight());


                    // Default ratio is 720:384, e.g. a 1080px width gives 1080 * 384 / 720 =
                    // 576px.
                    int imgHeight = imgWidth * 384 / 720;

                    // Positive weights replace the default ratio, e.g. 2:1 weights with a 1080px
                    // width give a height of 540px.
                    if (wWeight > 0 && hWeight > 0) {
                        imgHeight = imgWidth * hWeight / wWeight;
                    }

                    LayoutParams layoutParams = new LayoutParams(imgWidth, imgHeight);
                    // The same channel margins also surround the image itself, on top of the outer
                    // padding from applyPadding.
                    layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                    bigImage.setLayoutParams(layoutParams);

                } catch (Exception e) {
                    DebugLog.e(getClass().getSimpleName(), e.getMessage(), e);
                }

            }
        }

    }

    /**
     * RecyclerView holder that forwards data only when its item view is an
     * AdCol1ImageWithProdcutType.
     */
    public static class AdCol1ImageWithProdcutTypeHolder extends RecyclerView.ViewHolder {
        private View itemView;

        public AdCol1ImageWithProdcutTypeHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        public void bind(AdDataItem adDataItem) {
            if (itemView != null && itemView instanceof AdCol1ImageWithProdcutType) {
                AdCol1ImageWithProdcutType adView = (AdCol1ImageWithProdcutType) itemView;
                adView.setData(adDataItem);
            }
        }
    }
}
