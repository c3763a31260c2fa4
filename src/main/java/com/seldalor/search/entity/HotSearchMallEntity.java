/*
 * Response entity that extends BaseHaitaoEntity with a data list of HotSearchMallItem. The list
 * stays null until setData is called.
 */
package com.seldalor.search.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class HotSearchMallEntity extends BaseHaitaoEntity {
    ArrayList<HotSearchMallItem> data;

    public ArrayList<HotSearchMallItem> getData() {
        return data;
    }

    public void setData(ArrayList<HotSearchMallItem> data) {
        this.data = data;
    }
}
