/*
 * A product-page row that shows coupon amounts as small labels. Tapping the row or any label sends
 * a signed-out user to the login screen; for a signed-in user it requests the product's promotion
 * list and shows it in a popup at the bottom of the screen. bindProductInfo stores the product and
 * builds one label for each bonus item that has an amount. setActivityRootView must be called
 * before a tap can open the popup, because the popup is anchored to that view. The host checks and
 * closes the popup through isDialogShowing and dismissDialog.
 */
package com.seldalor.product.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.PromotionListPopup;
import com.seldalor.activity.R;
import com.seldalor.live.detail.entity.GoodsListItem;
import com.seldalor.product.entity.PromolistEntity;
import com.seldalor.product.entity.PromotionItem;
import com.seldalor.user.login.view.LoginDialogActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 优惠券及会员折扣条目
 */
public class ProductCouponInfoView extends LinearLayout implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    // 优惠券及会员折扣分割线
    private View splitLineView;
    // 优惠券打包视图
    private LinearLayout couponPackLayout;
    /**
     * Holds the popup that is showing or was last shown; it stays null until a request first
     * returns a non-empty list.
     */
    private PromotionListPopup couponDialog;
    private GoodsListItem productInfo;
    /**
     * Anchor for showAtLocation; while it is null, showCouponDialog does nothing, even after a
     * successful request.
     */
    private View activityRootView;

    public ProductCouponInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProductCouponInfoView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.product_coupon_info_layout, this);
        splitLineView = view.findViewById(R.id.spliteLine);
        couponPackLayout = (LinearLayout) view.findViewById(R.id.couponPack);
        // The whole row takes clicks, not just the coupon labels, and both go through the same
        // onClick.
        setOnClickListener(this);
    }

    public void bindProductInfo(GoodsListItem productInfo) {
        if (productInfo != null) {
            this.productInfo = productInfo;
            // The divider depends on the promotions list, not on the bonus list that builds the
            // labels below.
            boolean isDataEmpty = (productInfo.getPromotions() == null || productInfo.getPromotions().isEmpty());
            // 优惠信息为空时,调整分割线高度
            if (isDataEmpty) {
                // With no promotions, the divider becomes full width and 10dp high; otherwise it
                // keeps the size from the layout file.
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dip2px(getContext(), 10));
                splitLineView.setLayoutParams(params);
            }

            // 优惠券打包
            ArrayList<PromotionItem> list = productInfo.getBonusList();
            // Labels are appended, not replaced, so each call adds to any labels already in
            // couponPackLayout.
            for (PromotionItem couponItem : list) {
                // Items whose amount is null or empty get no label.
                if (!TextUtils.isEmpty(couponItem.getAmount())) {
                    couponPackLayout.addView(createCouponView(couponItem.getAmount()));
                }
            }
        }
    }

    /**
     * Builds one label: for an amount of "20", the text is the rmb_mark string followed by "20".
     * The 8dp right margin spaces neighbouring labels, and each label shares this view's click
     * handler.
     */
    private TextView createCouponView(String coupun) {
        TextView couponTextView;
        couponTextView = new TextView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = UIUtil.dip2px(getContext(), 8);
        couponTextView.setLayoutParams(params);
        couponTextView.setGravity(Gravity.CENTER);
        couponTextView.setTextColor(getResources().getColor(R.color.color_991f33));
        couponTextView.setBackgroundResource(R.drawable.youhuiquanbiankuang);
        couponTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        couponTextView.setText(getResources().getString(R.string.rmb_mark) + coupun);
        couponTextView.setOnClickListener(this);
        return couponTextView;
    }

    @Override
    public void onClick(View v) {
        DebugLog.i(TAG, "onClick");
        // A signed-out user only gets the login screen, and no request is sent.
        if (!PageHelper.isLogin()) {
            Intent intent = new Intent(getContext(), LoginDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
        } else {
            // productInfo is still null until bindProductInfo has been called with a non-null
            // product, so earlier taps do nothing.
            if (productInfo != null) {
                requestCouponList();
            }
        }
    }

    /**
     * Sends the product's MemberID and ProductID to the promotion list endpoint, then opens the
     * popup only when the parsed entity has a non-empty data list.
     */
    private void requestCouponList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("MemberID", productInfo.getMemberID());
        params.put("ProductID", productInfo.getProductID());
        RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getPromoListUrl(), params, new EntityRequestCallback(
                getContext(), PromolistEntity.class) {

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                PromolistEntity entity = (PromolistEntity) requestResult;
                if (entity != null && entity.getData() != null && !entity.getData().isEmpty()) {
                    showCouponDialog(entity.getData());
                }
                return false;
            }
        });
    }

    private void showCouponDialog(ArrayList<PromotionItem> data) {
        if (activityRootView != null) {
            // Stops repeated taps from stacking popups; the analytics event is logged only when a
            // new popup actually opens.
            if (!isDialogShowing()) {
                AnalyticsHelper.onEventWithLog(getContext(), "up_product_detail_CollarCoupon");
                couponDialog = new PromotionListPopup(getContext(), data);
                couponDialog.setAnimationStyle(R.style.myDialogStyle);
                couponDialog.update();
                couponDialog.showAtLocation(activityRootView, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    public boolean isDialogShowing() {
        if (couponDialog != null && couponDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing when no popup is showing, so it can be called at any time.
     */
    public void dismissDialog() {
        if (isDialogShowing()) {
            couponDialog.dismiss();
        }
    }

    public void setActivityRootView(View rootView) {
        this.activityRootView = rootView;
    }
}
