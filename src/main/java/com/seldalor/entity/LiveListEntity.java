/*
 * Pairs a list of LiveListItem records with a BaseExtra block on a BaseHaitaoEntity; both start
 * null, and getData returns the stored list itself, so edits through it change this entity.
 */
package com.seldalor.entity;

import java.util.ArrayList;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class LiveListEntity extends BaseHaitaoEntity{
    private ArrayList<LiveListItem> data;
    private BaseExtra extra;

    public ArrayList<LiveListItem> getData() {
        return data;
    }

    public void setData(ArrayList<LiveListItem> data) {
        this.data = data;
    }

    public BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }
}
