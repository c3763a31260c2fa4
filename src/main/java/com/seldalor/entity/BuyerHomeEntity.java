/*
 * Seller home response holding one SellerInfo, and postEvent broadcasts it on EventBus's default
 * bus.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import de.greenrobot.event.EventBus;

public class BuyerHomeEntity extends BaseHaitaoEntity {
    SellerInfo data;

    public SellerInfo getData() {
        return data;
    }

    public void setData(SellerInfo data) {
        this.data = data;
    }

    public static void postEvent(BuyerHomeEntity buyerHomeEntity) {
        // Posts only when the entity and its data are both non-null, so this method never sends an
        // empty one.
        if (buyerHomeEntity != null && buyerHomeEntity.getData() != null) {
            EventBus.getDefault().post(buyerHomeEntity);
        }
    }
}
