/*
 * Response wrapper whose data payload is one LiveDetailData; data stays null until setData is
 * called.
 */
package com.seldalor.live.detail.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class LiveDetailEntity extends BaseHaitaoEntity {
    private LiveDetailData data;

    public LiveDetailData getData() {
        return data;
    }

    public void setData(LiveDetailData data) {
        this.data = data;
    }
}
