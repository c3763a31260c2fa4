/*
 * Extends BaseHaitaoEntity and holds a single OrderDetailData in data, read and replaced through
 * its accessors.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class OrderDetailEntity extends BaseHaitaoEntity{
    OrderDetailData data;

    public OrderDetailData getData() {
        return data;
    }

    public void setData(OrderDetailData data) {
        this.data = data;
    }
}
