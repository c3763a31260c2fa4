/*
 * Response entity that extends BaseHaitaoEntity with a data list of HotSearchUserItem. The list
 * stays null until setData is called.
 */
package com.seldalor.search.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class HotSearchUserEntity extends BaseHaitaoEntity {
    ArrayList<HotSearchUserItem> data;

    public ArrayList<HotSearchUserItem> getData() {
        return data;
    }

    public void setData(ArrayList<HotSearchUserItem> data) {
        this.data = data;
    }
}
