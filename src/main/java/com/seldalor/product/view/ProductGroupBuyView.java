/*
 * A group-buy banner made of three horizontal parts, sized from the screen width when it is
 * inflated. bindProductInfo fills in the single price, the group size, the group price and the
 * nested price view, and links a view that opens the group-buy rules page. Nothing is bound unless
 * the product carries groupon data. setShowWebViewListener passes its listener straight to the
 * nested price view, so it must be called after inflation.
 */
package com.seldalor.product.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.PayNotifier;
import com.seldalor.activity.R;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.live.detail.entity.GoodsListItem;
import com.seldalor.live.detail.entity.GrouponData;

/**
 * 团购数据显示View
 */
public class ProductGroupBuyView extends LinearLayout {
    private LinearLayout leftPart;
    private ImageView middlePart;
    private LinearLayout rightPart;
    private TextView singlePriceText;
    private TextView groupBuyNumText;
    private TextView groupBuyPriceText;
    private ProductInfoPriceView priceView;
    private View gotoGroupBuyPageView;
    private final String TAG = getClass().getSimpleName();

    public ProductGroupBuyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProductGroupBuyView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.product_group_buy_layout, this);
        leftPart = (LinearLayout) view.findViewById(R.id.leftPart);
        middlePart = (ImageView) view.findViewById(R.id.middlePart);
        rightPart = (LinearLayout) view.findViewById(R.id.rightPart);
        // Runs right after the three parts are found and before the other views are looked up; it
        // needs only those parts.
        adjustPartWidths();

        singlePriceText = (TextView) view.findViewById(R.id.singlePrice);
        groupBuyNumText = (TextView) view.findViewById(R.id.groupBuyNum);
        groupBuyPriceText = (TextView) view.findViewById(R.id.groupBuyPrice);
        priceView = (ProductInfoPriceView) view.findViewById(R.id.productInfoPriceView);
        gotoGroupBuyPageView = view.findViewById(R.id.gotoGroupBuyPage);
    }

    /**
     * 根据屏幕尺寸调整
     */
    private void adjustPartWidths() {
        // Sizes are scaled from a 360-unit design width. For a 1080px screen: left 1080*122/360 =
        // 366, middle 1080*35/360 = 105, right 1080-366-105 = 609, and all three are 1080*52/360 =
        // 156 high. Because the right part takes the remainder, the widths always add up to the
        // full screen width despite integer rounding.
        int defaultWidth = 360;
        int screenWidth = UIUtil.getScreenWidth(getContext());
        setViewSize(leftPart, screenWidth * 122 / defaultWidth, screenWidth * 52 / defaultWidth);
        setViewSize(middlePart, screenWidth * 35 / defaultWidth, screenWidth * 52 / defaultWidth);
        setViewSize(rightPart,
                screenWidth - screenWidth * 122 / defaultWidth - screenWidth * 35 / defaultWidth, screenWidth * 52
                        / defaultWidth);

    }

    private void setViewSize(View view, int width, int height) {
        // The cast relies on each part having a LinearLayout parent in the inflated layout.
        LinearLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
        // A part that has no layout params yet gets new ones; otherwise its existing params are
        // changed in place and set again so the change takes effect.
        if (params == null) {
            params = new LinearLayout.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public void bindProductInfo(GoodsListItem productInfo) {
        if (productInfo != null && productInfo.getGroupon() != null) {
            GrouponData grouponData = productInfo.getGroupon();

            singlePriceText.setText(productInfo.getFinalPrice());
            String groupBuyNumTxt = getResources().getString(R.string.group_buy);
            // group_buy is a format string, and the group size fills its placeholder.
            groupBuyNumTxt = String.format(groupBuyNumTxt, grouponData.getGrouponNum());
            groupBuyNumText.setText(groupBuyNumTxt);

            groupBuyPriceText.setText(grouponData.getGrouponPrice());
            priceView.bindProductInfo(productInfo);

            // Each bind sets a new listener, replacing the previous one.
            gotoGroupBuyPageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    openWebPage(ApiEndpoints.getPinmeRuleUrl(), getContext());
                }
            });
        }
    }

    /**
     * Opens the web activity with the URL in the "WAP" extra; CLEAR_TOP brings an existing
     * instance of that activity forward instead of adding a new one on top.
     */
    private void openWebPage(String url, Context context) {
        Intent intent = new Intent(context, ComWebViewActivity.class);
        intent.putExtra("WAP", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void setShowWebViewListener(PayNotifier listener) {
        priceView.setShowWebViewListener(listener);
    }
}
