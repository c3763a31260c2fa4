package com.seldalor.entity;

import unnamed.BaseResponse;

public class UserCenterEntity extends BaseResponse {
    private UserCenterData data;

    /**
     * The accessors are named UserCenterData although the field is data. Both refer to the same
     * single value.
     */
    public UserCenterData getUserCenterData() {
        return data;
    }

    public void setUserCenterData(UserCenterData data) {
        this.data = data;
    }
}
