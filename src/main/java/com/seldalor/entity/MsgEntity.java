/*
 * Pairs a list of MsgData records with a BaseExtra block on a BaseHaitaoEntity; both start null,
 * and getData returns the stored list itself, so edits through it change this entity.
 */
package com.seldalor.entity;

import java.util.ArrayList;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class MsgEntity extends BaseHaitaoEntity{

    private ArrayList<MsgData> data;
    private BaseExtra extra;

    public ArrayList<MsgData> getData() {
        return data;
    }

    public void setData(ArrayList<MsgData> data) {
        this.data = data;
    }

    public BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }
}
