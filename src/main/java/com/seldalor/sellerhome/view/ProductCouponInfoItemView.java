/*
 * A single tappable coupon tile. setPromotion fills the amount, condition and type text from a
 * PromotionItem, and a tap tries to claim the coupon. On a tap the view logs an analytics event.
 * If the item is already claimed it shows the success toast; if no user is logged in it opens the
 * login dialog activity; otherwise it sends the item's activity id to the promo endpoint. On
 * success the item is marked claimed and the optional Callback is notified, so a later tap only
 * shows the toast.
 */
package com.seldalor.sellerhome.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.R;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.CommonUtil;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.product.entity.PromotionItem;
import com.seldalor.sellerhome.entity.BounceType;
import com.seldalor.user.login.view.LoginDialogActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class ProductCouponInfoItemView extends LinearLayout implements View.OnClickListener {
    private final String tag = getClass().getSimpleName();
    @ViewInject(R.id.priceTv)
    private TextView priceTv;
    @ViewInject(R.id.typeTv)
    private TextView typeTv;
    @ViewInject(R.id.descTv)
    private TextView descTv;
    @ViewInject(R.id.contentView)
    private View contentView;
    @ViewInject(R.id.priceUtilTv)
    private View priceUtilTv;
    /**
     * Stays null until setPromotion receives a non-null item, and until then taps do nothing.
     */
    private PromotionItem promotion;
    private Callback callback;

    public ProductCouponInfoItemView(Context context) {
        super(context);
        init();
    }

    public ProductCouponInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_product_coupon_info_item, this);
        ViewUtils.inject(this);
        this.setOnClickListener(this);
    }

    public void setPromotion(PromotionItem promotion) {
        if (promotion != null) {
            this.promotion = promotion;
            // Only BONUS and COUPON write text. Any other type still stores the item but leaves
            // the text from any earlier item unchanged.
            BounceType bounceType = BounceType.parseBounceType(promotion.getBonusType());
            if (BounceType.BONUS == bounceType) {
                // The parsed amount is cut to a whole number by intValue, so 20.9 shows as 20.
                priceTv.setText("" + new Double(CommonUtil.parseDoubleSafe(this.promotion.getAmount())).intValue());
                descTv.setText("无门槛使用");
                typeTv.setText("红包");
            } else if (BounceType.COUPON == bounceType) {
                priceTv.setText("" + new Double(CommonUtil.parseDoubleSafe(this.promotion.getAmount())).intValue());
                String tempStr = "满%1$s元使用";
                // The limit is cut the same way and placed into the %1$s slot, so a limit of 99.5
                // is shown as 99.
                descTv.setText(String.format(tempStr, new Double(CommonUtil.parseDoubleSafe(this.promotion.getLimitAmount())).intValue()));
                typeTv.setText("优惠券");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (promotion != null) {
            AnalyticsHelper.onEventWithLog(getContext(), "seller_store_hongbao");
            if ("Y".equals(promotion.getIsGet())) {
                ToastUtil.showToast("领取成功");
            } else {
                // For a logged-out user no claim is sent; after logging in, the user has to tap
                // again.
                if (!PageHelper.isLogin()) {
                    Intent intent = new Intent(getContext(), LoginDialogActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getContext().startActivity(intent);
                } else {
                    requestGetCoupon();
                }
            }
        }
    }

    /**
     * Because the name is setEnable and not setEnabled, this does not override View.setEnabled.
     * Calling setEnabled directly changes only this layout, not the child views.
     */
    public void setEnable(boolean enable) {
        super.setEnabled(enable);
        contentView.setEnabled(enable);
        priceTv.setEnabled(enable);
        descTv.setEnabled(enable);
        typeTv.setEnabled(enable);
        priceUtilTv.setEnabled(enable);
    }

    /**
     * Reads promotion without a null check; onClick is the only caller, and it checks first.
     */
    private void requestGetCoupon() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ActivityID", promotion.getActivityID());
        RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getPromoUrl(), params, new EntityRequestCallback(getContext(), BaseHaitaoEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // The item is changed in place, so a list adapter holding the same PromotionItem
                // also sees it as claimed.
                promotion.setIsGet("Y");
                ToastUtil.showToast("领取成功");
                if (callback != null) {
                    callback.onGet();
                }
                return false;
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public static interface Callback {
        void onGet();
    }
}
