/*
 * Response entity wrapping a CartCountData, and data stays null until it is set.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class CartCountEntity extends BaseHaitaoEntity {
    CartCountData data;

    public CartCountData getData() {
        return data;
    }

    public void setData(CartCountData data) {
        this.data = data;
    }
}
