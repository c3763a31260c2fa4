/*
 * Extends BaseHaitaoEntity with a list of ShopProductItem records and a BaseExtra, each replaced
 * whole through its setter.
 */
package com.seldalor.bbs.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class ShopProductsEntity extends BaseHaitaoEntity {

    private ArrayList<ShopProductItem> data;
    private BaseExtra extra;

    public BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }

    public ArrayList<ShopProductItem> getData() {
        return data;
    }

    /**
     * The list reference is stored as passed, so later changes the caller makes to that list show
     * through getData.
     */
    public void setData(ArrayList<ShopProductItem> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ShopProductsEntity [data=" + data + ", extra=" + extra + "]";
    }

}
