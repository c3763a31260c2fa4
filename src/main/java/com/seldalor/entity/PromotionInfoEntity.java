/*
 * Extends BaseHaitaoEntity with one PromotionsData payload in a package-private data field.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class PromotionInfoEntity extends BaseHaitaoEntity {
    PromotionsData data;

    public PromotionsData getData() {
        return data;
    }

    public void setData(PromotionsData data) {
        this.data = data;
    }


}
