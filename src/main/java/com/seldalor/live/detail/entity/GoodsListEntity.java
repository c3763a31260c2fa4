/*
 * Holds one response's goods: a list of GoodsListItem objects in data and a BaseExtra in extra,
 * with plain getters and setters that store and return the references unchanged.
 */
package com.seldalor.live.detail.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class GoodsListEntity extends BaseHaitaoEntity {
    private ArrayList<GoodsListItem> data;
    private BaseExtra extra;

    public ArrayList<GoodsListItem> getData() {
        return data;
    }

    public void setData(ArrayList<GoodsListItem> data) {
        this.data = data;
    }

    public BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }
}
