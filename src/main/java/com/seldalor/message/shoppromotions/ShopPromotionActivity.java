/*
 * Shows the shop promotion screen on top of the base activity's frame: it tints the base content
 * area light grey and adds the inflated promotion layout filling the window, then gives the top
 * bar its title, hides the bar's right image and shows its left icon.
 */
package com.seldalor.message.shoppromotions;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseActivity;

public class ShopPromotionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        llContent.setBackgroundColor(Color.parseColor("#F7F7F7"));
        View view = View.inflate(this, R.layout.activity_shop_promotion, null);
        // addContentView places the inflated layout alongside the existing content instead of
        // replacing it.
        addContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public String getPageName() {
        return ShopPromotionActivity.this.getClass().getSimpleName();
    }

    @Override
    public void initTopView() {
        topView.setTitle("店铺优惠活动");
        topView.getRightImg().setVisibility(View.GONE);
        topView.showLeftIcon();
    }
}
