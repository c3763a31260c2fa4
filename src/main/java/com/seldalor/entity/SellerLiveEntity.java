/*
 * Response type built on BaseHaitaoEntity that adds a SellerHomeListData payload and a BaseExtra
 * value. Each has a plain getter and setter and is null until set.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class SellerLiveEntity extends BaseHaitaoEntity {
    private SellerHomeListData data;

    private BaseExtra extra;

    public SellerHomeListData getData() {
        return data;
    }

    public void setData(SellerHomeListData data) {
        this.data = data;
    }

    public BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }
}
