/*
 * A vertical list of promotion rows for a product page, one ProductCommonInfoView for each
 * promotion. Each row shows an icon chosen by its sale-type alias, next to its subject text. A row
 * that has a sale ID opens the search screen for that activity when tapped and logs an analytics
 * event. The container sets its own orientation, white background and 9dp top and bottom padding
 * in code, without inflating a layout file.
 */
package com.seldalor.product.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.R;
import com.seldalor.entity.PromotionsItemData;
import com.seldalor.live.detail.entity.GoodsListItem;
import com.seldalor.search.activity.SearchFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class ProductPromotionsView extends LinearLayout {
    private final String TAG = getClass().getSimpleName();
    private final String specialSaleType = "SPECIAL_SALE";// 特价
    private final String memberDiscountType = "MEMBER_DISCOUNT";// 会员折扣
    private final String nDiscountType = "THE_N_DISCOUNT";// N折优惠
    private final String amountDiscountType = "AMOUNT_DISCOUNT";// 满减优惠
    private final String returnBonusType = "RETURN_BONUS";// 返现,返利
    private final String grouponSaleType = "GROUPON_SALE";// 团购优惠
    private final String bargainDiscountType = "BARGAIN_DISCOUNT";// 买品折优惠
    private final String freeShipType = "FREE_SHIP";// 包邮优惠
    private final String bonusesDiscountType = "BONUSES_DISCOUNT";// 优惠券
    private final String quantityDiscountType = "QUANTITY_DISCOUNT";// 数量优惠
    private final String otherType = "OTHER";// 其他

    public ProductPromotionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProductPromotionsView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        setPadding(0, UIUtil.dip2px(getContext(), 9), 0, UIUtil.dip2px(getContext(), 9));
    }

    public void bindProductInfo(GoodsListItem productInfo) {
        // Promotions are added only when the product's review count is non-null; a null or empty
        // promotions list adds nothing.
        if (productInfo != null && productInfo.getReviewCount() != null) {
            ArrayList<PromotionsItemData> promotions = productInfo.getPromotions();
            addPromotions(promotions);
        }
    }

    /**
     * Appends rows and keeps those from earlier calls. A null entry still adds a blank row,
     * because bindPromotion returns early but addView runs anyway.
     */
    public void addPromotions(List<PromotionsItemData> promotions) {
        if (promotions != null && !promotions.isEmpty()) {
            for (PromotionsItemData promotion : promotions) {
                ProductCommonInfoView item = new ProductCommonInfoView(getContext());
                bindPromotion(promotion, item);
                addView(item);
            }
        }
    }

    private void bindPromotion(PromotionsItemData promotion, ProductCommonInfoView promotionView) {
        if (promotion == null || promotionView == null) {
            return;
        }
        String type = promotion.getSaleTypeAlias();
        // The default icon covers any alias not matched below, including a null alias and the
        // member, N-discount, bargain and other types.
        int id = R.drawable.youhui;
        String content = promotion.getSubject();
        if (specialSaleType.equals(type)) {
            // 特价
            id = R.drawable.tejia;
        } else if (returnBonusType.equals(type)) {
            // 返利返现
            id = R.drawable.fanquan_fanxian;
        } else if (amountDiscountType.equals(type)) {
            // 满减
            id = R.drawable.manjian;
        } else if (grouponSaleType.equals(type)) {
            // 团购
            id = R.drawable.tuangou;
        } else if (freeShipType.equals(type)) {
            // 包邮
            id = R.drawable.youfei;
        } else if (bonusesDiscountType.equals(type)) {
            // 优惠券
            id = R.drawable.youhuiquan;
        } else if (quantityDiscountType.equals(type)) {
            // 数量折扣
            id = R.drawable.product_zhekou;
        }
        promotionView.setInfo(id, promotion.getSubject());
        final String activityId = promotion.getSaleID();
        // Rows without a sale ID get no click listener from here.
        if (!TextUtils.isEmpty(activityId)) {
            promotionView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    AnalyticsHelper.onEventWithLog(getContext(), "up_product_detail_activity");
                    SearchFragmentActivity.launchWithActivityId(getContext(), activityId, null);
                }
            });
        }
    }
}
