/*
 * Response type built on BaseHaitaoEntity that adds a list of StartUpPictureData, returned and
 * replaced as the same list object.
 */
package com.seldalor.entity;

import java.util.ArrayList;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class StartUpPictureEntity extends BaseHaitaoEntity {
    private ArrayList<StartUpPictureData> data;

    public ArrayList<StartUpPictureData> getData() {
        return data;
    }

    public void setData(ArrayList<StartUpPictureData> data) {
        this.data = data;
    }

}
