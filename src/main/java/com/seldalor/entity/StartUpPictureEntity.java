package com.seldalor.entity;

import java.util.ArrayList;

import unnamed.BaseResponse;

/**
 * The list is returned as stored, not copied. It is null until setData runs.
 */
public class StartUpPictureEntity extends BaseResponse {
    private ArrayList<StartUpPictureData> data;

    public ArrayList<StartUpPictureData> getData() {
        return data;
    }

    public void setData(ArrayList<StartUpPictureData> data) {
        this.data = data;
    }

}
