/*
 * Adds a FundsData list and a BaseExtra object to BaseHaitaoEntity; both are stored and returned
 * by reference, and stay null until their setters run.
 */
package com.seldalor.entity;

import java.util.ArrayList;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class FundsDetailEntity extends BaseHaitaoEntity {
    private ArrayList<FundsData> data;
    private BaseExtra extra;

    public ArrayList<FundsData> getData() {
        return data;
    }

    public void setData(ArrayList<FundsData> data) {
        this.data = data;
    }

    public BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }
}
