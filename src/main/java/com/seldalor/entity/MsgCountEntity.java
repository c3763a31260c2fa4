/*
 * Extends BaseHaitaoEntity with a single MsgCountData payload in data, which stays null until
 * setData runs.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class MsgCountEntity extends BaseHaitaoEntity {
	MsgCountData data;

	public MsgCountData getData() {
		return data;
	}

	public void setData(MsgCountData data) {
		this.data = data;
	}

}
