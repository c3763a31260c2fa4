/*
 * Wraps one LiveDetailData payload in a BaseHaitaoEntity; data stays null until setData stores a
 * reference.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class LiveDetailEntity extends BaseHaitaoEntity{
    public LiveDetailData getData() {
        return data;
    }

    public void setData(LiveDetailData data) {
        this.data = data;
    }

    private LiveDetailData data;
}
