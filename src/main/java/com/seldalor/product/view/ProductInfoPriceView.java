/*
 * Fills the name-and-price row of a product page: title, optional subtitle, sale price, credit
 * deduction note, struck-through domestic price and monthly sales. Group-buy products hide the
 * price, the credit note and the domestic price. Other products take their price format from the
 * cached start-up config: a SKU price range when the flag is "Y", otherwise the final amount.
 * Numeric strings that fail to parse are logged and count as zero, which hides the matching text.
 * setCouponInfo is a separate entry point that shows or hides an HTML coupon hint.
 */
package com.seldalor.product.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.PayNotifier;
import com.seldalor.activity.R;
import com.seldalor.activity.StartUpManager;
import com.seldalor.config.entity.StartUpData;
import com.seldalor.entity.SkuInfoItem;
import com.seldalor.live.detail.entity.GoodsListItem;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 商品名称、价格条目
 */
public class ProductInfoPriceView extends LinearLayout {
    private PayNotifier webViewListener;
    private final String TAG = getClass().getSimpleName();
    // 商品详情
    private TextView infoText;
    // 商品第二行信息
    private TextView subInfoText;
    // 商品标准售价
    private TextView priceText;
    // 商品可减积分
    private TextView creditDeductText;
    // 商品国内售价
    private TextView originalPriceText;
    // 商品月销量
    private TextView salesNumText;
    // 优惠券信息
    private TextView couponText;

    public ProductInfoPriceView(Context context) {
        super(context);
        initView();
    }

    public ProductInfoPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.product_info_price_sales_layout, this);
        infoText = (TextView) view.findViewById(R.id.infoTv);
        subInfoText = (TextView) view.findViewById(R.id.subInfoTv);
        couponText = (TextView) view.findViewById(R.id.coupon);
        priceText = (TextView) view.findViewById(R.id.priceTv);
        creditDeductText = (TextView) view.findViewById(R.id.maxCreditDeductTv);
        originalPriceText = (TextView) view.findViewById(R.id.orignalPriceTv);
        // Set once at inflation, so any domestic price shown later is drawn crossed out.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        salesNumText = (TextView) view.findViewById(R.id.salesNumTv);
    }

    public void setCouponInfo(String couponInfo) {
        if (TextUtils.isEmpty(couponInfo)) {
            couponText.setVisibility(View.GONE);
        } else {
            // The analytics event is logged on every call that brings a non-empty hint, not only
            // the first.
            AnalyticsHelper.onEventWithLog(getContext(), "product_detail_hint");
            couponText.setVisibility(View.VISIBLE);
            couponText.setText(Html.fromHtml(couponInfo));
        }
    }

    public void bindProductInfo(GoodsListItem productInfo) {
        if (productInfo != null) {
            infoText.setText(productInfo.getSubject());
            // 设置副标题
            if (!TextUtils.isEmpty(productInfo.getSecondSubject())) {
                // An empty subtitle leaves the view with whatever visibility the layout or an
                // earlier bind gave it.
                subInfoText.setVisibility(View.VISIBLE);
                subInfoText.setText(productInfo.getSecondSubject());
            }

            /**
             * 如果是团购商品,则隐藏售价,积分折扣,国内价格
             */
            if (productInfo.isGroupBuyProduct()) {
                priceText.setVisibility(View.GONE);
                creditDeductText.setVisibility(View.GONE);
                // INVISIBLE keeps the domestic price's space in the layout, while the two GONE
                // views give up theirs.
                originalPriceText.setVisibility(View.INVISIBLE);
            } else {
                StartUpData startUpData = StartUpManager.getCachedStartUpData();
                // With no cached config, the price text is left unchanged.
                if (startUpData != null && startUpData.getSystem_get_config() != null) {
                    if ("Y".equals(startUpData.getSystem_get_config().getShowSKUPrice())) {
                        priceText.setText(getPriceText(productInfo));
                    } else {
                        priceText.setText("¥" + formatPrice(productInfo.getFinalAmount()));
                    }
                }

                // Null or non-numeric input is caught and leaves 0, so the credit note is hidden.
                double maxCreditDeduct = 0.0;
                try {
                    maxCreditDeduct = Double.parseDouble(productInfo.getMaxCreditDeduct());
                } catch (Exception e) {
                    DebugLog.e(TAG, e.getMessage(), e);
                }
                if (maxCreditDeduct <= 0.0) {
                    creditDeductText.setVisibility(View.GONE);
                } else {
                    creditDeductText.setVisibility(View.VISIBLE);
                    // For a value of "10", the credit_deduct format receives "10" and a "%" is
                    // added after the formatted text.
                    creditDeductText.setText(String.format(getResources().getString(R.string.credit_deduct),
                            productInfo.getMaxCreditDeduct())
                            + "%");
                }

                double orignalPrice = 0.0;
                try {
                    // As above, a missing or unparsable domestic price stays 0 and hides the text.
                    orignalPrice = Double.valueOf(productInfo.getDomesticPrice());
                } catch (Exception e) {
                    DebugLog.e(TAG, e.getMessage(), e);
                }

                if (orignalPrice <= 0.0) {
                    originalPriceText.setVisibility(View.GONE);
                } else {
                    originalPriceText.setVisibility(View.VISIBLE);
                    originalPriceText.setText(getResources().getString(R.string.orignal_price)
                            + productInfo.getDomesticPrice());
                }
            }

            int saleNum = 0;
            try {
                // Integer.valueOf rejects decimals, so "3.5" or an empty string gives 0 and hides
                // the sales line.
                saleNum = Integer.valueOf(productInfo.getMonthlySoldNum());
            } catch (Exception e) {
                DebugLog.e(TAG, e.getMessage(), e);
            }

            if (saleNum > 0) {
                salesNumText.setVisibility(View.VISIBLE);
                String tip = getResources().getString(R.string.product_sales);
                tip = String.format(tip, productInfo.getMonthlySoldNum());
                salesNumText.setText(Html.fromHtml(tip));
            } else {
                salesNumText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finds the lowest and highest SKU price, with each price cut down to a whole number, using -1
     * to mean not set. With SKUs "12.5", "30" and "18", min is 12 and max is 30, giving
     * "¥12.00-30.00".
     */
    private String getPriceText(GoodsListItem productInfo) {
        long max = -1;
        long min = -1;
        ArrayList<SkuInfoItem> skuInfoItems = productInfo.getSkuInfo();
        if (skuInfoItems != null) {
            for (SkuInfoItem skuInfoItem : skuInfoItems) {
                long tempPrice = -1;
                try {
                    tempPrice = (long) Double.parseDouble(skuInfoItem.getPrice());
                } catch (Exception e) {
                    DebugLog.e(TAG, e.getMessage(), e);
                }

                if (min == -1) {
                    min = tempPrice;
                } else if (min > tempPrice) {
                    min = tempPrice;
                }

                if (max == -1) {
                    max = tempPrice;
                } else {
                    if (max < tempPrice) {
                        max = tempPrice;
                    }
                }
            }
        }
        // With no SKUs, a single SKU or all prices equal, min >= max holds, so the single final
        // amount is shown instead of a range.
        if (min == -1 || max == -1 || min >= max) {
            return "¥" + formatPrice(productInfo.getFinalAmount());
        } else {
            return "¥" + formatPrice("" + (min)) + "-" + formatPrice("" + (max));
        }
    }

    /**
     * Formats with two decimals and at least one whole digit: "5" gives "5.00" and "0.5" gives
     * "0.50". Null or unparsable input returns "", so callers then show just "¥".
     */
    private String formatPrice(String price) {
        String value = "";
        try {
            DecimalFormat df = new DecimalFormat("##0.00");
            value = df.format(Double.valueOf(price));
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage(), e);
        }
        return value;
    }

    public void setShowWebViewListener(PayNotifier listener) {
        this.webViewListener = listener;
    }
}
