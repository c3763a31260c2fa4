/*
 * Extends BaseHaitaoEntity with a list of MsgDetialData items in data and one MsgDetailExtra in
 * extra; both stay null until their setters run.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class MsgDetailEntity extends BaseHaitaoEntity {
    private ArrayList<MsgDetialData> data;

    private MsgDetailExtra extra;

    public ArrayList<MsgDetialData> getData() {
        return data;
    }

    public void setData(ArrayList<MsgDetialData> data) {
        this.data = data;
    }

    public MsgDetailExtra getExtra() {
        return extra;
    }

    public void setExtra(MsgDetailExtra extra) {
        this.extra = extra;
    }
}
