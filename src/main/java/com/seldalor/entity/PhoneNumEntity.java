/*
 * Response entity extending BaseHaitaoEntity that holds one PhoneNumData in data and a BaseExtra
 * in extra, both replaceable through setters.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class PhoneNumEntity extends BaseHaitaoEntity {
	private PhoneNumData data;
	private BaseExtra extra;

	public PhoneNumData getData() {
		return data;
	}

	public void setData(PhoneNumData data) {
		this.data = data;
	}

	public BaseExtra getExtra() {
		return extra;
	}

	public void setExtra(BaseExtra extra) {
		this.extra = extra;
	}

}
