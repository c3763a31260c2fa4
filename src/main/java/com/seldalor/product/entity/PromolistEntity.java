/*
 * Carries a list of promotion items as its data payload, on top of the base entity's fields.
 */
package com.seldalor.product.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class PromolistEntity extends BaseHaitaoEntity {
    private ArrayList<PromotionItem> data;

    public ArrayList<PromotionItem> getData() {
        return this.data;
    }

    public void setData(ArrayList<PromotionItem> data) {
        this.data = data;
    }
}
