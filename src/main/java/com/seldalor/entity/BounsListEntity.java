/*
 * Carries a list of BounsData items and a BaseExtra object on top of BaseHaitaoEntity; getData
 * returns the stored list itself, so edits through it change this entity.
 */
package com.seldalor.entity;

import java.util.ArrayList;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class BounsListEntity extends BaseHaitaoEntity {
    private ArrayList<BounsData> data;
    private BaseExtra extra;

    public ArrayList<BounsData> getData() {
        return data;
    }

    public void setData(ArrayList<BounsData> data) {
        this.data = data;
    }

    public BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }
}
