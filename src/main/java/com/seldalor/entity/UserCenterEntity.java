/*
 * Response type built on BaseHaitaoEntity. Its UserCenterData payload sits in a field named data
 * but is reached through getUserCenterData and setUserCenterData.
 */
package com.seldalor.entity;

import com.seldalor.userinfo.entity.UserCenterData;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class UserCenterEntity extends BaseHaitaoEntity {
    private UserCenterData data;

    public UserCenterData getUserCenterData() {
        return data;
    }

    public void setUserCenterData(UserCenterData data) {
        this.data = data;
    }
}
