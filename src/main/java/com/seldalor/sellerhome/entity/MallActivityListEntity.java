/*
 * Holds a paging extra plus a list of activity items, with both fields reachable directly or
 * through getters and setters.
 */
package com.seldalor.sellerhome.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class MallActivityListEntity extends BaseHaitaoEntity {
    public BaseExtra extra;
    public ArrayList<MallActivityListItem> data;

    public BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }

    public ArrayList<MallActivityListItem> getData() {
        return data;
    }

    public void setData(ArrayList<MallActivityListItem> data) {
        this.data = data;
    }
}
