/*
 * Wraps one SellerShopDetailData as the data payload of a BaseHaitaoEntity, with a getter and
 * setter.
 */
package com.seldalor.seller.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class SellerShopDetailEntity extends BaseHaitaoEntity {
    SellerShopDetailData data;

    public SellerShopDetailData getData() {
        return data;
    }

    public void setData(SellerShopDetailData data) {
        this.data = data;
    }
}
