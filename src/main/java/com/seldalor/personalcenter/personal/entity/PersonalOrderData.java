/*
 * Holds a replaceable reference to one UserCenterData. PersonalOrderView.updateData reads it and
 * does nothing when the object or this reference is null.
 */
package com.seldalor.personalcenter.personal.entity;

import com.seldalor.userinfo.entity.UserCenterData;

public class PersonalOrderData {
    private UserCenterData mUserCenterData;

    public PersonalOrderData(UserCenterData pUserCenterData) {
        mUserCenterData = pUserCenterData;
    }

    public void setUserCenterData(UserCenterData pUserCenterData) {
        this.mUserCenterData = pUserCenterData;
    }

    public UserCenterData getUserCenterData() {
        return mUserCenterData;
    }
}
