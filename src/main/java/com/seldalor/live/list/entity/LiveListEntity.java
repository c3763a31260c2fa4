/*
 * Holds one page of live-cast list results as a list of LiveListItem records in data plus a
 * BaseExtra block, on top of BaseHaitaoEntity.
 */
package com.seldalor.live.list.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class LiveListEntity extends BaseHaitaoEntity {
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
