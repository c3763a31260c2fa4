/*
 * Extends BaseHaitaoEntity with a package-private data field holding a CreateOrderData, null until
 * set.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class CreateOrderEntity extends BaseHaitaoEntity {
    CreateOrderData data;

    public CreateOrderData getData() {
        return data;
    }

    public void setData(CreateOrderData data) {
        this.data = data;
    }


}
