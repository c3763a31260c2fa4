/*
 * Event carrying a coupon tip string. postCoupon builds one with the given tip and posts it on the
 * default EventBus, where subscribers read it through getCouponTip.
 */
package com.seldalor.activity;

import de.greenrobot.event.EventBus;

/**
 * Description : 优惠券的事件
 */
public class CouponEvent extends BaseEvent {
    private String couponTip;

    public String getCouponTip() {
        return couponTip;
    }

    public void setCouponTip(String couponTip) {
        this.couponTip = couponTip;
    }

    public static void postCoupon(String couponTip) {
        CouponEvent couponEvent = new CouponEvent();
        couponEvent.setCouponTip(couponTip);
        EventBus.getDefault().post(couponEvent);
    }
}
