/*
 * Response entity extending the common base entity, holding the UserHomeInfo list that
 * UserHomeInfoFilter.filt builds. It stays null when the response had no data key or parsing
 * failed first.
 */
package com.seldalor.userhome.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.List;

public class UserHomeInfoEntity extends BaseHaitaoEntity {

	private List<UserHomeInfo> homeUserInfos;

	public List<UserHomeInfo> getHomeUserInfos() {
		return homeUserInfos;
	}

	public void setHomeUserInfos(List<UserHomeInfo> homeUserInfos) {
		this.homeUserInfos = homeUserInfos;
	}

	@Override
	public String toString() {
		return "HomeUserInfoEntity [homeUserInfos=" + homeUserInfos + "]";
	}

}
