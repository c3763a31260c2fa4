/*
 * Payload-free event posted on the default EventBus to announce that the cart has changed.
 */
package com.seldalor.activity;

import de.greenrobot.event.EventBus;

/**
 * 购物车发生变化
 */
public class CartChangedEvent extends BaseEvent {
    public static void postCartChanged() {
        EventBus.getDefault().post(new CartChangedEvent());
    }
}
