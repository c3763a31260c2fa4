/*
 * Adds a list of SellerShopCategoryData and a SellerExtra to BaseHaitaoEntity; both are exposed
 * only through getters, with no setters here.
 */
package com.seldalor.seller.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class SellerShopCategoryEntity extends BaseHaitaoEntity {
    private ArrayList<SellerShopCategoryData> data;
    private SellerExtra extra;

    public SellerExtra getExtra() {
        return extra;
    }

    /**
     * Returns the data field itself, not a copy, so changes to the returned list change this
     * entity.
     */
    public ArrayList<SellerShopCategoryData> getSellerHomeCategoryDatas() {
        return data;
    }
}
