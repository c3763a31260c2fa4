/*
 * Implements IDynamicTopData around one UserCenterData reference. The reference stays null after
 * the no-argument constructor until setUserCenterData supplies it.
 */
package com.seldalor.personalcenter.personal.entity;

import com.seldalor.userinfo.entity.UserCenterData;

public class PersonalTopData implements IDynamicTopData {
    private UserCenterData mUserCenterData;

    public PersonalTopData() {
    }
    public PersonalTopData(UserCenterData pUserCenterData) {
        mUserCenterData = pUserCenterData;
    }

    public void setUserCenterData(UserCenterData pUserCenterData) {
        this.mUserCenterData = pUserCenterData;
    }

    public UserCenterData getUserCenterData() {
        return mUserCenterData;
    }
}
