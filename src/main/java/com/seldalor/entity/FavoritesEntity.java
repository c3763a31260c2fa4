/*
 * Response wrapper whose extra is a CartExtra. getExtra copies its page, total and page size into
 * a new base BaseExtra, while getCartExtra returns the stored object itself.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class FavoritesEntity extends BaseHaitaoEntity {
    private CartExtra extra;
    private ArrayList<FavoritesData> data;

    public ArrayList<FavoritesData> getData() {
        return data;
    }

    public void setData(ArrayList<FavoritesData> data) {
        this.data = data;
    }

    /**
     * Requires extra to be set, and builds a fresh copy on every call.
     */
    public com.seldalor.base.entity.BaseExtra getExtra() {
        com.seldalor.base.entity.BaseExtra temp = new com.seldalor.base.entity.BaseExtra();
        temp.setPage(extra.getPage());
        temp.setTotal(extra.getTotal());
        temp.setPageSize(extra.getPageSize());
        return temp;
    }

    public CartExtra getCartExtra() {
        return extra;
    }
}
