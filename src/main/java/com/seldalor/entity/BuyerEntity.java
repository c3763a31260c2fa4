package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class BuyerEntity extends BaseHaitaoEntity {
    private ArrayList<SellerInfo> data;
    /**
     * This extra is com.seldalor.base.entity.BaseExtra, not the BaseExtra from this package that
     * the other entities use.
     */
    private com.seldalor.base.entity.BaseExtra extra;

    public ArrayList<SellerInfo> getData() {
        return data;
    }

    public void setData(ArrayList<SellerInfo> data) {
        this.data = data;
    }

    public com.seldalor.base.entity.BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(com.seldalor.base.entity.BaseExtra extra) {
        this.extra = extra;
    }
}
