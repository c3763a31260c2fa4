/*
 * Holds one UserCenterData, passed to the constructor, that can be replaced or read later; the
 * value can be null.
 */
package com.seldalor.personal.entity;

import com.seldalor.userinfo.entity.UserCenterData;

public class PersonalOrderData {
	private UserCenterData mUserCenterData;

	public PersonalOrderData(UserCenterData mUserCenterData) {
		this.mUserCenterData = mUserCenterData;
	}

	public void setUserCenterData(UserCenterData data) {
		mUserCenterData = data;
	}

	public UserCenterData getUserCenterData() {
		return mUserCenterData;
	}
}
