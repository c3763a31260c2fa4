/*
 * Wraps a list of StartUpPictureData under a BaseHaitaoEntity; getData returns the stored list
 * itself, null until setData runs.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class StartUpImagesEntity extends BaseHaitaoEntity{
    private ArrayList<StartUpPictureData> data;

    public ArrayList<StartUpPictureData> getData() {
        return data;
    }

    public void setData(ArrayList<StartUpPictureData> data) {
        this.data = data;
    }
}
