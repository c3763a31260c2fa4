/*
 * Response wrapper that adds an extra object and a list of clearance records to BaseHaitaoEntity;
 * neither field is initialized, so both stay null until set.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class ClearanceEntity extends BaseHaitaoEntity {
    private BaseExtra extra;
    private ArrayList<ClearanceData> data;

    public BaseExtra getExtra() {
        return extra;
    }


    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }


    public ArrayList<ClearanceData> getData() {
        return data;
    }


    public void setData(ArrayList<ClearanceData> data) {
        this.data = data;
    }

}
