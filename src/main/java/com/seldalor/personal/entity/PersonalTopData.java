/*
 * Header row for the dynamic list: implements IDynamicTopData and holds a UserCenterData that
 * stays null unless one is set or passed in.
 */
package com.seldalor.personal.entity;

import com.seldalor.userinfo.entity.UserCenterData;

public class PersonalTopData implements IDynamicTopData {
    private UserCenterData mUserCenterData;

	public PersonalTopData() {

	}

	public PersonalTopData(UserCenterData userCenterData) {
		this.mUserCenterData = userCenterData;
	}

	public void setUserCenterData(UserCenterData data) {
		mUserCenterData = data;
	}

	public UserCenterData getUserCenterData() {
		return mUserCenterData;
	}
}
