/*
 * Shows a product banner with a countdown, fed either from MainData's product list or from an
 * AdDataItem. Both paths end in showProductBanner, which hides the view when there are no
 * products. Otherwise it hands the list to the shared SplashBannerAdapter, starts the countdown
 * for page 0, and listens for page changes so each selected product restarts the timer with its
 * own expiry timestamp. Detaching from the window stops the timer.
 */
package com.seldalor.home.splashbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.base.view.banner.AbsBannerAdapter;
import com.seldalor.base.view.banner.Banner;
import com.seldalor.entity.MainData;
import com.seldalor.entity.MainProductData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class FlashPurchaseView extends LinearLayout {
    private static final String TAG = FlashPurchaseView.class.getSimpleName();


    /**
     * Recycler holder whose item view is expected to be a FlashPurchaseView; bind forwards the ad
     * item to it and does nothing for any other view type.
     */
    public static class FlashPurchaseViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        public FlashPurchaseViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
        }

        public void bind(AdDataItem data) {
            if (rootView != null && rootView instanceof FlashPurchaseView) {
                ((FlashPurchaseView) rootView).bindAdData(data);
            }
        }
    }


    @ViewInject(R.id.flashPurchaseTimerView)
    private FlashPurchaseTimerView timerView;

    @ViewInject(R.id.productBanner)
    private Banner<MainProductData> banner;

    private AdDataItem adData;

    private SplashBannerAdapter adapter;

    public FlashPurchaseView(Context context) {
        this(context, null);
    }

    public FlashPurchaseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        View view = inflate(getContext(),
                R.layout.home_flash_purchase_layout, this);
        ViewUtils.inject(this, view);

        // The adapter starts with no data and is reused for every later bind; only its data list
        // and ad item are replaced.
        adapter = new SplashBannerAdapter(getContext(), null);
        banner.setBannerAdapter(adapter);
    }

    public void bindMainData(MainData mainData) {
        // A null MainData or product list hides the whole view instead of leaving an old banner
        // showing.
        if (mainData == null || mainData.getProduct() == null) {
            DebugLog.w(
                    TAG,
                    "updateProductBanner, but mainData is null, please check the data..");
            setVisibility(View.GONE);
            return;
        }

        if (mainData.getProduct() == null
                || mainData.getProduct().size() == 0) {
            DebugLog.w(
                    TAG,
                    "updateProductBanner, but mainData.getProduct() is null or mainData.getProduct().size() is 0, please check the data..");
            setVisibility(View.GONE);
            return;
        }

        showProductBanner(mainData.getProduct());
    }

    private void showProductBanner(ArrayList<MainProductData> productDatas) {
        if (productDatas == null || productDatas.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        // The new list is set before bindPageListener looks up item 0 for the first countdown, and
        // the banner is refreshed last.
        adapter.setDataList(productDatas);
        bindPageListener();
        banner.refreshBanner();
    }

    public void bindAdData(AdDataItem adDataItem) {
        // Rebinding an equal item returns early, so binding the same holder data again does not
        // rebuild the banner or restart the countdown.
        if (adDataItem == null || adDataItem.equals(adData)) {
            return;
        }

        banner.setIndicatorColor(getResources().getColor(R.color.blue));
        adData = adDataItem;
        adapter.setAdData(adDataItem);
        setTopPadding(adDataItem.getChannel().getMarginTop());
        showProductBanner(adDataItem.getProducts());
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the Timer thread so it stops posting ticks once the view leaves the window.
        timerView.stopCountdown();
    }

    private void setTopPadding(String topMargin) {
        int topPadding = 0;
        try {
            // A non-numeric margin is logged and leaves the padding at 0.
            topPadding = Integer.valueOf(topMargin);
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage(), e);
        }
        // Half the parsed value, using integer division, goes to dip2px: "30" gives 15 and "5"
        // gives 2.
        setPadding(0, UIUtil.dip2px(getContext(), topPadding / 2), 0, 0);
    }


    private void bindPageListener() {
        // Page 0 is timed here directly, since the listener below only reacts to page selections.
        setTargetProductFlashPurchaseTimer(0);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTargetProductFlashPurchaseTimer(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setTargetProductFlashPurchaseTimer(int position) {
        // The adapter is read back from the banner; a null adapter or a null item leaves the
        // current countdown as it was.
        AbsBannerAdapter<MainProductData> adapter = banner.getBannerAdapter();
        if (adapter != null) {
            MainProductData mpd = adapter.getItem(position);
            if (mpd != null) {
                timerView.startCountdown(mpd.getExpiryTimeStamp());
            }
        }
    }

    public SplashBannerAdapter getAdapter() {
        return adapter;
    }

}
