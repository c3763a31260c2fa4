/*
 * Wraps one MeProfileData in its data field on top of BaseHaitaoEntity.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class MeProfileEntity extends BaseHaitaoEntity {
    private MeProfileData data;

    public MeProfileData getData() {
        return data;
    }

    public void setData(MeProfileData data) {
        this.data = data;
    }
}
