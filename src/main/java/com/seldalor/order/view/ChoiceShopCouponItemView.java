/*
 * Shows one shop coupon option with a price and a description, or an empty-state layout when no
 * coupon is given, along with two radio buttons that always take the same checked state.
 */
package com.seldalor.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.seldalor.base.view.PriceTextView;
import com.seldalor.entity.CartSellerData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ChoiceShopCouponItemView extends LinearLayout {

    @ViewInject(R.id.containerNormal)
    ViewGroup normalContainer;
    @ViewInject(R.id.containerNot)
    ViewGroup emptyContainer;
    @ViewInject(R.id.priceView)
    PriceTextView priceView;
    @ViewInject(R.id.descTv)
    TextView descView;
    @ViewInject(R.id.rb1)
    RadioButton radioButton1;
    @ViewInject(R.id.rb2)
    RadioButton radioButton2;

    public ChoiceShopCouponItemView(Context context) {
        this(context,null);
    }

    public ChoiceShopCouponItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoiceShopCouponItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        View.inflate(context,R.layout.v_item_choice_shop_coupon,this);
        ViewUtils.inject(this);
    }

    /**
     * A null coupon shows the empty container and hides the normal one; otherwise the amount and
     * description are filled in and the empty container is hidden.
     */
    public void bindCoupon(CartSellerData.AvailableCoupon bonuses){
        if(bonuses==null){
             emptyContainer.setVisibility(VISIBLE);
            normalContainer.setVisibility(GONE);
        }else{
            normalContainer.setVisibility(VISIBLE);
            emptyContainer.setVisibility(GONE);
            priceView.setPrice(bonuses.getAmount());
            descView.setText(describeCoupon(bonuses));
        }
    }



    /**
     * Both radio buttons are set together, presumably one in each container, so the selection
     * shows whichever layout is visible.
     */
    public void setChecked(boolean isChecked) {
        radioButton1.setChecked(isChecked);
        radioButton2.setChecked(isChecked);
    }
    /**
     * A coupon with a nonzero spending threshold is described by threshold and discount amount;
     * anything else, including a non-coupon bonus, is described by its amount alone as a red
     * packet.
     */
    public String describeCoupon(CartSellerData.AvailableCoupon bonuses) {
        if(bonuses.isCoupon()&&bonuses.getLimitAmountDouble()!=0){
            return "满"+bonuses.getLimitAmountMoling()+"减"+bonuses.getAmountMoling();
        }
        return bonuses.getAmountMoling()+"元红包";
    }
}
