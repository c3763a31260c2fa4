/*
 * Container view that only inflates its coupon choice layout into itself; it has no data binding
 * or behaviour of its own.
 */
package com.seldalor.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.seldalor.activity.R;

public class ChoiceShopCouponView extends LinearLayout {
    public ChoiceShopCouponView(Context context) {
        this(context,null);
    }

    public ChoiceShopCouponView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoiceShopCouponView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        inflate(context,R.layout.v_choice_shop_coupon,this);

    }
}
