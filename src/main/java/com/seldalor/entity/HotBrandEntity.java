/*
 * Hot brand list response; BaseExtra here resolves to the type in this package, not the base
 * package used by the other list entities, because only BaseHaitaoEntity is imported.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class HotBrandEntity extends BaseHaitaoEntity {
    private ArrayList<HotBrandData> data;

    private BaseExtra extra;

    public ArrayList<HotBrandData> getData() {
        return data;
    }

    public void setData(ArrayList<HotBrandData> data) {
        this.data = data;
    }

    public BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }

}
