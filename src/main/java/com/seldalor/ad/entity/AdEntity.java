/*
 * Response body holding a list of AdDataItem blocks plus a BaseExtra, on top of the fields of
 * BaseHaitaoEntity.
 */
package com.seldalor.ad.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class AdEntity extends BaseHaitaoEntity {

    ArrayList<AdDataItem> data;

    BaseExtra extra;

    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }

    public BaseExtra getExtra() {
        return extra;
    }

    public ArrayList<AdDataItem> getData() {
        return data;
    }

    public void setData(ArrayList<AdDataItem> data) {
        this.data = data;
    }
}
