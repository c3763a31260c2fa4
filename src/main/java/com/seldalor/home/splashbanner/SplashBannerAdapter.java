/*
 * Builds one ViewPager page per MainProductData, showing the image, title, prices, a computed
 * discount, the country and a buy button. Building a page reports an ad exposure. Tapping the page
 * or its buy button sets the page referer, logs an analytics event and opens ProductDetailActivity
 * with the product's relation ID. The optional AdDataItem supplies the ad type used for
 * statistics.
 */
package com.seldalor.home.splashbanner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.analytics.constant.ContentType;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.R;
import com.seldalor.activity.AdStatistics;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.RefererHelper;
import com.seldalor.activity.ImageOptions;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.base.view.banner.AbsBannerAdapter;
import com.seldalor.entity.MainProductData;
import com.seldalor.product.ProductDetailActivity;

import java.text.DecimalFormat;
import java.util.List;

public class SplashBannerAdapter extends AbsBannerAdapter<MainProductData> {
    private static final String TAG = SplashBannerAdapter.class.getSimpleName();
    /**
     * When null, statistics use the type "home_deals"; it is read when a page is built and again
     * on each page tap.
     */
    private AdDataItem adData;

    public void setAdData(AdDataItem adDataItem) {
        this.adData = adDataItem;
    }

    public SplashBannerAdapter(Context context,
                               List<MainProductData> dataList) {
        super(context, dataList);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // The page is not built here; it is taken from the inherited viewList at the same index,
        // attached to the pager and returned as the page key.
        View view = viewList.get(position);
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public View createItemView(final int position) {
        View convertView = LayoutInflater.from(context).inflate(
                R.layout.item_vp_product, null);
        // An empty list or an out-of-range position yields no page view.
        if (dataList == null || dataList.size() <= 0 || position >= dataList.size()) {
            return null;
        }

        final MainProductData productData = dataList.get(position);
        // A null product returns the inflated layout without filling it.
        if (productData == null) {
            return convertView;
        }
        ImageView productImg = (ImageView) convertView.findViewById(R.id.iv_product);
        String productImgUrl = productData.getPic();
        if (!TextUtils.isEmpty(productImgUrl)) {
            // Only the first of several comma-separated image URLs is loaded.
            productImgUrl = productImgUrl.split(",")[0];
        }
        RequestManager.getImageRequest(context).startImageRequest(productImgUrl, productImg,
                ImageOptions.getDefaultOption(context));

        // yuanjia comes from getExtra and shijia from getFinalPrice; each stays 0 when empty or
        // unparsable, and a parse failure is logged.
        double yuanjia = 0;
        if (!TextUtils.isEmpty(productData.getExtra())) {
            try {
                yuanjia = Double
                        .parseDouble(productData.getExtra());
            } catch (Exception e) {
                DebugLog.w(TAG, "", e);
            }
        }

        double shijia = 0;
        if (!TextUtils.isEmpty(productData.getFinalPrice())) {
            try {
                shijia = Double.parseDouble(dataList.get(position).getFinalPrice());
            } catch (Exception e) {
                DebugLog.w(TAG, "", e);
            }
        }

        double zhekou;
        // zhekou is shijia divided by yuanjia, times 10, shown with one decimal place: extra "200"
        // and final price "150" give 7.5. A yuanjia of 0 falls back to 10, shown as "10.0", which
        // also avoids dividing by zero.
        if (yuanjia != 0) {
            zhekou = ((shijia / yuanjia) * 10);
        } else {
            zhekou = 10;
        }
        DecimalFormat df = new DecimalFormat("0.0");
        String zhekouStr = df.format(zhekou);
        TextView tvZhekou = (TextView) convertView.findViewById(R.id.tvZhekou);
        tvZhekou.setText(zhekouStr + "折");

        TextView tv_productname = (TextView) convertView
                .findViewById(R.id.tvProductname);

        tv_productname.setText(productData.getTitle());
        TextView tv_nowprice = (TextView) convertView
                .findViewById(R.id.tvNowPrice);
        tv_nowprice.setText("￥" + productData.getFinalPrice());

        TextView tv_oldprice = (TextView) convertView
                .findViewById(R.id.tvOldPrice);
        // The old price is struck through only when an extra value exists; otherwise the field is
        // blanked.
        if (!TextUtils.isEmpty(productData.getExtra())) {
            tv_oldprice.setText("￥" + productData.getExtra());
            tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            tv_oldprice.setText("");
        }
        TextView tv_country = (TextView) convertView
                .findViewById(R.id.tv_country);
        tv_country.setText(productData.getCountry());
        TextView buyBtn = (TextView) convertView.findViewById(R.id.buyTv);
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToFlashPurchase();
                AnalyticsHelper.onEventWithLog(context, "home_deals");
                Intent intent = new Intent(context,
                        ProductDetailActivity.class);
                intent.putExtra("ProductID", productData.getRelationID());
                context.startActivity(intent);
            }
        });
        // An empty or "0" stock switches the button to the sold-out text, but the click listener
        // stays attached either way.
        if (TextUtils.isEmpty(productData.getStock()) || "0".equals(productData.getStock())) {
            buyBtn.setText(context.getResources().getString(R.string.panicSoldOut));
        } else {
            buyBtn.setText(context.getResources().getString(R.string.scare_buying));
        }
        // A product status of 1 hides the buy button whatever the stock.
        if(productData.getProductStatus()==1){
            buyBtn.setVisibility(View.GONE);
        }else{
            buyBtn.setVisibility(View.VISIBLE);
        }

        convertView.setTag(position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the buy button, tapping the page itself also reports an ad click, using
                // the ad type in effect at tap time.
                jumpToFlashPurchase();
                AnalyticsHelper.onEventWithLog(context, "home_deals");
                String adType = adData == null ? "home_deals" : adData.getType();
                AdStatistics.onAdClick(ContentType.Advertisement, productData.getAdvertID(), adType);
                Intent intent = new Intent(context,
                        ProductDetailActivity.class);
                intent.putExtra("ProductID", productData.getRelationID());
                context.startActivity(intent);
            }
        });
        // Exposure is reported at build time, so it is counted once each time this page view is
        // created.
        String adType = adData == null ? "home_deals" : adData.getType();
        AdStatistics.onAdExposure(ContentType.Advertisement, productData.getAdvertID(), adType);
        return convertView;
    }

    /**
     * Both click handlers call this before startActivity, so the referer code is set before the
     * product page opens.
     */
    private void jumpToFlashPurchase() {
        RefererHelper.setPageRefererCode(context,
                PageVersionMap.getVersion("FLASH_PURCHASE_AD"));
    }
}
