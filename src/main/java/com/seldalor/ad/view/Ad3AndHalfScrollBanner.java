/*
 * Shows a channel's ad records as a row of image cards inside a horizontal scroll view, under a
 * subtitle bound from the channel, with each card about a 3.5th of the screen wide. setBannerData
 * is the entry point. It skips unchanged data and scans the records once to learn whether any
 * shown card has a name or a description. It then builds one card per record that has a picture
 * and logs a show event for each. Each card is sized by applyImageLayout, gets aligned text rows
 * from bindTitle and bindDescription, and gets a click handler from bindClick. The image layout
 * params and textMargin are kept as view state between these calls.
 */
package com.seldalor.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analytics.constant.ContentType;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.image.ImageRequestOption;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.AdStatistics;
import com.seldalor.activity.RefererHelper;
import com.seldalor.activity.ImageOptions;
import com.seldalor.ad.entity.AdChannel;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdRecordItem;
import com.seldalor.base.pagelink.PageLinkManager;

import java.util.ArrayList;

/**
 * 轮播广告控件
 */
public class Ad3AndHalfScrollBanner extends LinearLayout implements View.OnTouchListener {
    private HorizontalScrollView scrollView;
    private LinearLayout bannerContainer;

    private AdSubTitle titleView;

    /**
     * Last bound item. setBannerData compares against it to skip equal data, and click handlers
     * read its type at the moment they fire.
     */
    private AdDataItem dataItem;

    private final String TAG = getClass().getSimpleName();

    public Ad3AndHalfScrollBanner(Context context) {
        this(context, null);
    }

    public Ad3AndHalfScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {

        setOrientation(VERTICAL);

        View view = inflate(getContext(),
                R.layout.view_ad_3andhalf_scroll_banner,
                this);

        titleView = (AdSubTitle) view.findViewById(R.id.titleAst);

        scrollView = (HorizontalScrollView) view.findViewById(R.id.adScrollView);
        scrollView.setOnTouchListener(this);
        bannerContainer = (LinearLayout) view.findViewById(R.id.bannerContainer);
    }

    /**
     * Returning false leaves every touch event unconsumed, so the HorizontalScrollView still
     * scrolls by itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        event.getAction();

        return false;

    }

    public void setBannerData(AdDataItem dataItem) {

        // Equal data returns early, so rebinding the same item in a recycled holder neither
        // rebuilds the cards nor logs their show events again.
        if (dataItem == null || dataItem.getRecords() == null || dataItem.equals(this.dataItem)) {
            return;
        }

        this.dataItem = dataItem;
        // Cleared so applyImageLayout recomputes the shared image params for this item's channel
        // instead of reusing those from the previous bind.
        imageParams = null;

        setTopPadding(dataItem.getChannel().getMarginTop());
        //1.set title
        titleView.bindChannel(dataItem.getChannel());

        //2.set container gravity
        ArrayList<AdRecordItem> children = dataItem.getRecords();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bannerContainer.getLayoutParams();
        // Three or fewer records center the cards in the scroll area, e.g. 3 records give CENTER.
        // More records set the gravity to -1 instead.
        layoutParams.gravity = children.size() <= 3 ? Gravity.CENTER : -1;
        bannerContainer.setLayoutParams(layoutParams);

        //3.construct children
        bannerContainer.removeAllViews();

        // First pass: each flag turns true if any card that will be shown (a non-null record with
        // a picture) has that text, so every card can reserve the same text rows.
        boolean hasMainText = false;
        boolean hasDesText = false;
        for (int i = 0; i < children.size(); i++) {
            AdRecordItem item = children.get(i);

            if (item != null && item.getPictureWebpFirst() != null) {

                if (!hasMainText && !TextUtils.isEmpty(item.getSlideName())) {
                    hasMainText = true;
                }

                if (!hasDesText && !TextUtils.isEmpty(item.getDescription())) {
                    hasDesText = true;
                }

            }

        }

        // True only when exactly one flag is set, e.g. names but no descriptions. Then the single
        // text row gets a 10dp top and bottom margin. With both flags or neither set, textMargin
        // is not changed here.
        if (hasMainText == !hasDesText) {
            textMargin = UIUtil.dip2px(getContext(), 10);
        }


        for (int i = 0; i < children.size(); i++) {

            AdRecordItem adRecordItem = children.get(i);

            // Uses the same filter as the first pass, so the text flags match the cards that are
            // actually built.
            if (adRecordItem == null || adRecordItem.getPictureWebpFirst() == null) {
                continue;
            }


            View itemView = createItemView(adRecordItem, hasMainText, hasDesText);
            bannerContainer.addView(itemView);
            // One show event per card added, tagged with the item's type.
            AdStatistics.onAdShow(ContentType.Advertisement, adRecordItem.getSlideID(), dataItem.getType());
        }

        postInvalidate();


    }

    /**
     * Vertical margin in px for the text rows. bindTitle and bindDescription apply it only while
     * it is above zero.
     */
    private int textMargin = 0;

    /**
     * 创建 item
     */
    private View createItemView(final AdRecordItem adRecordItem, boolean hasMainText, boolean hasDesText) {

        // The card is inflated without a parent and is added to bannerContainer by setBannerData.
        View view = inflate(getContext(), R.layout.view_ad_col3_5_image_with_title_and_desc, null);

        String imageUrl = adRecordItem.getPictureWebpFirst();

        ImageView image = (ImageView) view.findViewById(R.id.adPic);
        loadImage(image, adRecordItem);

        TextView adTitle = (TextView) view.findViewById(R.id.adTitle);
        bindTitle(adTitle, adRecordItem, hasMainText);


        TextView adDescription = (TextView) view.findViewById(R.id.adDescription);
        bindDescription(adDescription, adRecordItem, hasDesText);


        bindClick(view, adRecordItem);

        return view;
    }

    /**
     * Margin params shared by every card image in one bind. The first applyImageLayout call fills
     * them, and later calls set the same object on their images.
     */
    private ViewGroup.MarginLayoutParams imageParams;

    private void loadImage(ImageView image, AdRecordItem rec) {
        // Sizing runs before the request, so the image loads into a view that already has its
        // final width and height.
        applyImageLayout(image, rec);
        ImageRequestOption option = ImageOptions.getArgbOption(getContext());
        RequestManager.getImageRequest(getContext())
                .startImageRequest(rec.getPictureWebpFirst(), image, option);
    }

    private void bindClick(View target, final AdRecordItem adRecordItem) {
        if (adRecordItem == null) {
            return;
        }

        target.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The referer code is set before the page link opens. The click event uses
                // dataItem's type as it is when the click happens.
                RefererHelper.setPageRefererCode(getContext(), adRecordItem.getRefererCode());
                AdStatistics.onAdClick(ContentType.Advertisement, adRecordItem.getSlideID(),dataItem.getType());
                PageLinkManager.getInstance().openPageLink(getContext(), adRecordItem.getHaimiScheme());
            }
        });

    }

    private void bindTitle(TextView textView, AdRecordItem adRecordItem, boolean hasMainText) {

        // An empty name keeps an invisible placeholder line when some other card has a name, so
        // all cards keep equal height and aligned text. When no card has a name, the row is
        // removed.
        if (TextUtils.isEmpty(adRecordItem.getSlideName())) {
            if (hasMainText) {
                //occupies view
                textView.setText("default");
                textView.setVisibility(View.INVISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
            return;
        }

        textView.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        // The text width matches the card width, e.g. a 1080px screen gives 1080 / 3.5 = 308px.
        layoutParams.width = (int) (UIUtil.getScreenWidth(getContext()) / 3.5);
        if (textMargin > 0) {
            layoutParams.topMargin = textMargin;
            layoutParams.bottomMargin = textMargin;
        }

        textView.setLayoutParams(layoutParams);
        textView.setText(adRecordItem.getSlideName());

        setTextColorSafely(textView, adRecordItem.getSlideNameColor());

    }


    private void bindDescription(TextView textView, AdRecordItem adRecordItem, boolean hasDescText) {

        // Same placeholder rule as bindTitle, driven by hasDescText.
        if (TextUtils.isEmpty(adRecordItem.getDescription())) {
            if (hasDescText) {
                //occupies view
                textView.setText("default");
                textView.setVisibility(View.INVISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
            return;
        }

        textView.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        layoutParams.width = (int) (UIUtil.getScreenWidth(getContext()) / 3.5);
        if (textMargin > 0) {
            layoutParams.topMargin = textMargin;
            layoutParams.bottomMargin = textMargin;
        }
        textView.setLayoutParams(layoutParams);

        textView.setText(adRecordItem.getDescription());

        setTextColorSafely(textView, adRecordItem.getDescriptionColor());

    }


    /**
     * An empty color keeps the layout's color. A string that Color.parseColor rejects is logged
     * and also leaves the color unchanged.
     */
    private void setTextColorSafely(TextView tv, String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }

        try {
            tv.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
            DebugLog.e("", e.getMessage(), e);
        }

    }


    /**
     * The channel value is halved before dp conversion, e.g. "20" gives 10dp and "15" gives 7dp by
     * integer division. A null or non-numeric value is logged and gives zero top padding.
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

    /***
     * 设置图片尺寸
     */
    private void applyImageLayout(ImageView adImage, AdRecordItem childAd) {
        int width;
        int height;


        // Only the first card of a bind computes the params, so that card's texts decide the
        // bottom margin for all cards.
        if (imageParams == null) {
            imageParams = (ViewGroup.MarginLayoutParams) adImage.getLayoutParams();

            int w = UIUtil.getScreenWidth(getContext());
            // The default card is a 218:268 portrait. For example, a 1080px screen gives a width
            // of 308 and a height of 308 * 268 / 218 = 378.
            width = (int) (w / 3.5);
            height = width * 268 / 218;

            if (dataItem != null && dataItem.getChannel() != null) {


                final AdChannel channel = dataItem.getChannel();
                try {

                    // Channel margins are halved and converted from dp to px, the same way as the
                    // top padding.
                    int leftMargin = UIUtil.dip2px(getContext(), channel.getImageLeftMargin() / 2);
                    int rightMargin = UIUtil.dip2px(getContext(), channel.getImageRightMargin() / 2);
                    int topMargin = UIUtil.dip2px(getContext(), channel.getImageTopMargin() / 2);
                    int bottomMargin = UIUtil.dip2px(getContext(), channel.getImageBottomMargin() / 2);

                    // Side margins come out of the card width, so the image plus its margins still
                    // spans a 3.5th of the screen. If a weight below fails to parse, this reduced
                    // width is still used but no margins are set.
                    width -= leftMargin + rightMargin;
                    int wWeight = Integer.valueOf(channel.getWidthWeight());
                    int hWeight = Integer.valueOf(channel.getHeightWeight());

                    // Positive weights replace the default ratio, e.g. 1:1 weights with a width of
                    // 300 give a height of 300.
                    if (wWeight > 0 && hWeight > 0) {
                        height = width * hWeight / wWeight;
                    }

                    imageParams.leftMargin = leftMargin;
                    imageParams.topMargin = topMargin;
                    imageParams.rightMargin = rightMargin;


                    // A bottom margin is added only when the card has no text rows under the
                    // image.
                    if (TextUtils.isEmpty(childAd.getDescription()) &&
                            TextUtils.isEmpty(childAd.getSlideName())) {
                        imageParams.bottomMargin = bottomMargin;
                    }

                } catch (Exception e) {
                    DebugLog.e(getClass().getSimpleName(), e.getMessage(), e);
                }

            }

            imageParams.width = width;
            imageParams.height = height;
        }
        adImage.setLayoutParams(imageParams);
    }


    /**
     * RecyclerView holder whose item view is this banner. bind forwards the data only when the
     * view really has that type.
     */
    public static class Ad3AndHalfScrollBannerHolder extends RecyclerView.ViewHolder {

        private View itemView;

        public Ad3AndHalfScrollBannerHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        public void bind(AdDataItem adDataItem) {
            if (itemView != null && itemView instanceof Ad3AndHalfScrollBanner) {
                Ad3AndHalfScrollBanner adView = (Ad3AndHalfScrollBanner) itemView;
                adView.setBannerData(adDataItem);
            }
        }
    }

}
