package com.seldalor.entity;

import unnamed.BaseResponse;

/**
 * Response wrapper carrying one LiveDetailData. data stays null until set.
 */
public class LiveDetailEntity extends BaseResponse{
    public LiveDetailData getData() {
        return data;
    }

    public void setData(LiveDetailData data) {
        this.data = data;
    }

    private LiveDetailData data;
}
