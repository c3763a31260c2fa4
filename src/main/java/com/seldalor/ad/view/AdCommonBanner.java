/*
 * Shows one ad channel as a subtitle above an auto-rotating image carousel, with a spacer above
 * both whose height comes from the channel's top margin. A RecyclerView holder forwards each bind
 * to bindData. bindData hides the view for empty data; otherwise it sets the spacer, subtitle and
 * aspect ratio, and swaps in a new pager adapter only when the record list changes. Each page is
 * an ImageView that loads its record's picture and reports an exposure; a tap records the referer
 * and the click before opening a page link or a type-based page.
 */
package com.seldalor.ad.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.analytics.constant.ContentType;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.AdStatistics;
import com.seldalor.activity.RefererHelper;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.PageHelper;
import com.seldalor.ad.entity.AdChannel;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdRecordItem;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.base.view.banner.AbsBannerAdapter;
import com.seldalor.base.view.banner.BannerT;

import java.util.ArrayList;

public class AdCommonBanner extends LinearLayout {
    /**
     * Children are stacked in a fixed order: spacer, subtitle, carousel. The spacer starts at zero
     * height until setTopPadding resizes it. The carousel's default size is the screen width minus
     * both side margins at an 8:3 ratio, so 1080 px wide gives 1080 * 3 / 8 = 405 px high;
     * setBannerLayoutParams may replace it later.
     */
    public AdCommonBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        topSpace = new View(getContext());
        topSpace.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        topSpace.setBackgroundColor(getResources().getColor(R.color.activity_bg));
        addView(topSpace);


        subTitle = new AdSubTitle(getContext());
        subTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        subTitle.setBackgroundColor(getResources().getColor(R.color.white));
        addView(subTitle);
        sideMargin = UIUtil.dip2px(getContext(), 0);
        int width = UIUtil.getScreenWidth(getContext()) - 2 * sideMargin;
        int height = width * 3 / 8;
        banner = new BannerT<>(getContext());
        addView(banner, width, height);
        // Rotation starts at once with a 5000 ms interval, so autoPlay is set to true to match,
        // and setAutoPlay then acts only on a real change.
        banner.startCarousel(5000);
        autoPlay = true;
    }

    public AdCommonBanner(Context context) {
        this(context, null);
    }

    /**
     * Resizes the carousel to the channel's width:height weights while keeping the full available
     * width. With weights 16 and 9 and a width of 1080 px, the height is 1080 * 9 / 16 = 607 after
     * integer division. Zero or negative weights leave the current size, and non-numeric weights
     * are logged and also leave it.
     */
    private void setBannerLayoutParams(AdChannel channel) {
        try {
            int widthWeight = Integer.valueOf(channel.getWidthWeight());
            int heightWeight = Integer.valueOf(channel.getHeightWeight());

            if (widthWeight > 0 && heightWeight > 0) {
                int width = UIUtil.getScreenWidth(getContext()) - 2 * sideMargin;
                int height = width * heightWeight / widthWeight;

                LayoutParams lp = (LayoutParams) banner.getLayoutParams();
                // New params are set only when the size differs, so rebinding at the same size
                // causes no relayout.
                if (lp == null || lp.width != width || lp.height != height) {
                    banner.setLayoutParams(new LayoutParams(width, height));
                }
            }
        } catch (Exception e) {
            DebugLog.e(tag, e.getMessage(), e);
        }
    }

    static public class AdCommonBannerViewHolder extends RecyclerView.ViewHolder {
        private View view;

        public AdCommonBannerViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }

        public void bindData(AdDataItem data) {
            if (view != null && view instanceof AdCommonBanner)
                ((AdCommonBanner) view).bindData(data);
        }
    }

    private final String tag = getClass().getSimpleName();
    private View topSpace;
    private AdSubTitle subTitle;
    private BannerT<AdRecordItem> banner;
    private int sideMargin = 0;
    SparseArray<ImageView> imageViews = new SparseArray<ImageView>(2);

    private boolean autoPlay = true;

    /**
     * Acts only when the requested state differs from the current one, so repeated calls don't
     * restart the 5000 ms timer.
     */
    public void setAutoPlay(boolean autoPlay) {
        if (this.autoPlay != autoPlay) {
            if (autoPlay) {
                banner.startCarousel(5000);
            } else {
                banner.stopCarousel();
            }
            this.autoPlay = autoPlay;
        }
    }

    private AdDataItem dataItem;

    /**
     * Null data, a missing channel or an empty record list hide the view and clear the remembered
     * item, so the next valid bind runs in full. Otherwise the work is skipped when the item
     * equals the one already bound, which keeps the carousel from resetting when a recycled row is
     * rebound with the same data.
     */
    public void bindData(AdDataItem data) {
        if (data == null || data.getChannel() == null || data.getRecords() == null || data.getRecords().isEmpty()) {
            setVisibility(View.GONE);
            dataItem = null;
            return;
        }
        if (!data.equals(dataItem)) {
            dataItem = data;
            setTopPadding(data.getChannel().getMarginTop());
            setVisibility(View.VISIBLE);
            subTitle.bindChannel(data.getChannel());
            setBannerLayoutParams(data.getChannel());
            setAdapter(data.getRecords());
        }
    }

    private void setAdapter(ArrayList<AdRecordItem> recordItems) {
        if (recordItems == null || recordItems.isEmpty()) {
            return;
        }
        AbsBannerAdapter<AdRecordItem> adapter = banner.getBannerAdapter();

        // The current adapter is kept when it reports the same record list; any other list gets a
        // fresh adapter, which replaces the carousel's pages.
        if (adapter == null || !adapter.isSameDataList(recordItems)) {
            adapter = new AbsBannerAdapter<AdRecordItem>(getContext(), recordItems) {

                @Override
                public View createItemView(final int position) {
                    ImageView imageView = new ImageView(AdCommonBanner.this.getContext());
                    imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is fixed when the page view is created, so a tap always
                            // resolves to that record; the ad type comes from the item bound at
                            // click time.
                            AdRecordItem recordItem = dataList.get(position);
                            if (recordItem != null) {
                                RefererHelper.setPageRefererCode(AdCommonBanner.this.getContext(), recordItem.getRefererCode());
                                AdStatistics.trackClick(ContentType.Advertisement, recordItem.getSlideID(), dataItem.getType());
                                String scheme = recordItem.getHaimiScheme();
                                // A non-empty scheme takes priority; without one, navigation uses
                                // the upper-cased record type, the cast ID and the redirect.
                                if (!TextUtils.isEmpty(scheme)) {
                                    PageLinkManager.getInstance().openPageLink(context, scheme);
                                } else {
                                    String type = recordItem.getType();
                                    type = type.toUpperCase();
                                    PageHelper.navigateByType(context, type, recordItem.getCastID(), recordItem.getRedirect());
                                }
                            }
                        }
                    });
                    return imageView;
                }

                @Override
                public Object instantiateItem(View container, int position) {
                    ImageView imageView = null;
                    // The first and last positions get a freshly created view; the others reuse the prepared ones.
                    if (position == 0 || position == viewList.size() - 1) {
                        imageView = (ImageView) createItemView(position);
                    } else {
                        imageView = (ImageView) viewList.get(position);
                    }
                    // A reused view may still be attached from an earlier pass, and adding a view
                    // that already has a parent throws, so the view is added at index 0 only when
                    // it is detached.
                    if (imageView.getParent() == null) {
                        ((ViewPager) container).addView(imageView, 0);
                    }
                    AdRecordItem item = getItem(position);
                    // Exposure is reported on every instantiation of a visible page, so a page
                    // that is destroyed and instantiated again is counted again.
                    if (imageView.getVisibility() == View.VISIBLE) {
                        AdStatistics.trackExposure(ContentType.Advertisement, item.getSlideID(), dataItem.getType());

                    }
                    RequestManager.getImageRequest(context).startImageRequest(item.getPictureWebpFirst(), imageView, ImageOptions.getCachedDefaultOption(context));
                    return imageView;
                }

            };
            banner.setBannerAdapter(adapter);
        }
    }

    /**
     * The spacer height is half the margin, in dp: "24" gives 12 dp, and integer division makes
     * "25" give 12 dp too. A null or non-numeric value is logged and gives a zero-height spacer.
     */
    private void setTopPadding(String topMargin) {
        int topMarginInt = 0;
        try {
            topMarginInt = Integer.valueOf(topMargin);
        } catch (Exception e) {
            DebugLog.e(tag, e.getMessage(), e);
        }
        topSpace.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dip2px(getContext(), topMarginInt / 2)));
    }
}
