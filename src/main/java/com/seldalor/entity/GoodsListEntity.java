/*
 * Same shape as the follows list entity, but holding GoodsListItem rows with a BaseExtra from the
 * base package.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.live.detail.entity.GoodsListItem;

import java.util.ArrayList;

public class GoodsListEntity extends BaseHaitaoEntity {
    /**
     * Returned by reference without copying, so edits made through getData affect this entity;
     * null until set.
     */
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
