/*
 * Event reporting whether a product is collected, posted on the default EventBus. postCollect
 * fills in the id and the flag.
 */
package com.seldalor.activity;

import de.greenrobot.event.EventBus;

/**
 * Description : 商品收藏事件
 */
public class ProductCollectEvent extends BaseEvent {
    private String productId;
    private boolean isCollected;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }

    /**
     * This instance has a null productId and a false flag, so subscribers keyed on the id need a
     * null check.
     */
    public static void postEmpty() {
        EventBus.getDefault().post(new ProductCollectEvent());
    }

    public static void postCollect(String pId, boolean isCollected) {
        ProductCollectEvent productCollectEvent = new ProductCollectEvent();
        productCollectEvent.setProductId(pId);
        productCollectEvent.setCollected(isCollected);
        EventBus.getDefault().post(productCollectEvent);
    }
}
