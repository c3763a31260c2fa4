/*
 * Event carrying a cart item count fixed at construction. postCartCount builds one and posts it on
 * the default greenrobot EventBus, where subscribers read it through getCartCount.
 */
package com.seldalor.activity;

import de.greenrobot.event.EventBus;

/**
 * Description : 购物车数量事件
 */

public class CartCountEvent extends BaseEvent {
    private int cartCount;

    public CartCountEvent(int cardListCount) {
        cartCount = cardListCount;
    }

    public static void postCartCount(int cartListCount) {
        EventBus.getDefault().post(new CartCountEvent(cartListCount));
    }

    public int getCartCount() {
        return cartCount;
    }
}
