/*
 * Shows one live-broadcast card: a buyer header with avatar, name and title, plus a row of three
 * product slots, all filled from a single MainCastData. Construction inflates the home_live layout
 * into this view, injects the annotated fields and click handlers, then appends the product row at
 * the bottom. setCastDatas or setCastData stores the data in mCastData and binds it, and the click
 * handlers read that same field to pass its relation ID as the CastID extra to the detail screen.
 */
package com.seldalor.home.live;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.image.ImageRequestOption;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.R;
import com.seldalor.entity.MainCastData;
import com.seldalor.live.TaoLiveActivity;
import com.seldalor.live.detail.LiveDetailActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class HomeLiveView extends LinearLayout {
    private static final String TAG = HomeLiveView.class.getSimpleName();
    private LinearLayout mRootLayout;
    @ViewInject(R.id.live_smile_image)
    private ImageView mAvatarImage;
    @ViewInject(R.id.buyer_flag)
    private ImageView mBuyerFlag;
    @ViewInject(R.id.buyer_name)
    private TextView mBuyerName;
    @ViewInject(R.id.brand_intro)
    private TextView mBrandIntro;
    private View mBrandItem0;
    private View mBrandItem1;
    private View mBrandItem2;
    /**
     * Null until a setter binds data; the click handlers check it before reading the relation ID.
     */
    private MainCastData mCastData;

    public HomeLiveView(Context context) {
        this(context, null);
    }

    public HomeLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // Inflating with this as root attaches the layout's children here and returns this view,
        // so mRootLayout is this LinearLayout and the cast holds.
        mRootLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.home_live, this);
        // Must run after inflation so the ViewInject ids can be found; it also wires the OnClick
        // methods below.
        ViewUtils.inject(this, mRootLayout);
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        // Added after the inflated content, so the product row sits below the header.
        mRootLayout.addView(getItemsContainer());
    }

    /**
     * 只显示第一条直播数据
     */
    public void setCastDatas(List<MainCastData> castDatas) {
        // A null or empty list returns without change, keeping whatever was bound before; only
        // element 0 is shown.
        if (castDatas != null && castDatas.size() > 0) {
            mCastData = castDatas.get(0);
            DebugLog.w(TAG, "castData = " + mCastData.toString());
            // Cloned before setRadius so the rounding applies only to this request's option, not
            // to the object getDefaultOption returned.
            ImageRequestOption option = ImageOptions.getDefaultOption(getContext()).clone();
            option.setRadius(100);
            RequestManager.getImageRequest(getContext()).startImageRequest(mCastData.getAvatar(), mAvatarImage, option);
            // The flag is always the same drawable, whatever the data holds.
            mBuyerFlag.setBackgroundResource(R.drawable.com_usa_default);
            mBuyerName.setText(mCastData.getNickName());
            mBrandIntro.setText(mCastData.getTitle());
            bindBrands(mCastData);
        }
    }

    /**
     * Binds the same way as setCastDatas but without the emptiness check, so castData must not be
     * null or getAvatar throws.
     */
    public void setCastData(MainCastData castData) {
        mCastData = castData;
        ImageRequestOption option = ImageOptions.getDefaultOption(getContext()).clone();
        option.setRadius(100);
        RequestManager.getImageRequest(getContext()).startImageRequest(mCastData.getAvatar(), mAvatarImage, option);
        mBuyerFlag.setBackgroundResource(R.drawable.com_usa_default);
        mBuyerName.setText(mCastData.getNickName());
        mBrandIntro.setText(mCastData.getTitle());
        bindBrands(mCastData);
    }

    private LinearLayout getItemsContainer() {
        LinearLayout itemsContainer = new LinearLayout(getContext());
        itemsContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        itemsContainer.setBackgroundColor(getResources().getColor(R.color.white));
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        // Inflated with no parent, so each item takes its sizing from lp; all three share that one
        // weight-1 object and divide the row between them.
        mBrandItem0 = LayoutInflater.from(getContext()).inflate(
                R.layout.home_live_brand_item, null);
        itemsContainer.addView(mBrandItem0, lp);
        mBrandItem1 = LayoutInflater.from(getContext()).inflate(
                R.layout.home_live_brand_item, null);
        itemsContainer.addView(mBrandItem1, lp);
        mBrandItem2 = LayoutInflater.from(getContext()).inflate(
                R.layout.home_live_brand_item, null);
        itemsContainer.addView(mBrandItem2, lp);
        // A tap anywhere on the row opens the live detail screen, adding the CastID extra only
        // when data has been bound.
        itemsContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LiveDetailActivity.class);
                if (mCastData != null) {
                    intent.putExtra("CastID", mCastData.getRelationID());
                }
                getContext().startActivity(intent);
            }
        });
        return itemsContainer;
    }


    private void bindBrands(MainCastData mainCastData) {
        if (mainCastData != null) {
            // Slot n takes pic, price and desc n, for n from 0 to 2.
            bindBrandItem(mBrandItem0, mainCastData.getPic0(), mainCastData.getPrice0(), mainCastData.getDesc0());
            bindBrandItem(mBrandItem1, mainCastData.getPic1(), mainCastData.getPrice1(), mainCastData.getDesc1());
            bindBrandItem(mBrandItem2, mainCastData.getPic2(), mainCastData.getPrice2(), mainCastData.getDesc2());
        }
    }

    /**
     * Each empty value skips its update, so the view keeps earlier content; a price of 199 shows
     * as the rmb_mark string followed by 199.
     */
    private void bindBrandItem(View brandsView, String url, String price, String name) {
        ImageView brandImage = (ImageView) brandsView.findViewById(R.id.live_brand_image);
        if (!TextUtils.isEmpty(url)) {
            RequestManager.getImageRequest(getContext()).startImageRequest(url, brandImage, ImageOptions.getRoundOption(getContext()));
        }
        TextView priceText = (TextView) brandsView.findViewById(R.id.live_brand_price);
        if (!TextUtils.isEmpty(price)) {
            priceText.setText(getResources().getString(R.string.rmb_mark)
                    + price);
        }
        TextView brandName = (TextView) brandsView.findViewById(R.id.live_item_name);
        if (!TextUtils.isEmpty(name)) {
            brandName.setText(name);
        }
    }

    @OnClick(R.id.live_title)
    public void onTitleClick(View view) {
        Intent intent = new Intent(getContext(), TaoLiveActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * Does nothing until data is bound; otherwise logs home_live_list and opens the same detail
     * screen as the product row.
     */
    @OnClick(R.id.buyer_info)
    public void onBuyerInfoClick(View view) {
        if (mCastData != null) {
            AnalyticsHelper.onEventWithLog(getContext(), "home_live_list");
            Intent intent = new Intent(getContext(),
                    LiveDetailActivity.class);
            if (mCastData != null) {
                intent.putExtra("CastID", mCastData.getRelationID());
            }
            getContext().startActivity(intent);
        }
    }
}
