/*
 * Event carrying one goods list item together with a count.
 */
package com.seldalor.activity;

import com.seldalor.live.detail.entity.GoodsListItem;

public class LiveGoodsItem extends BaseEvent {

    private GoodsListItem goodsItem;
    private int count;

    public LiveGoodsItem(GoodsListItem detail) {
        this.goodsItem = detail;
    }

    public GoodsListItem getGoodsItem() {
        return goodsItem;
    }

    /**
     * A count of zero or below is reported as 3.
     */
    public int getCount() {
        return count > 0 ? count : 3;
    }
}
