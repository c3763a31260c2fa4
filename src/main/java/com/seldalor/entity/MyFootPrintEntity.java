/*
 * Extends BaseHaitaoEntity with a MyFootPrintData list and an extra object, both null until set.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.List;

public class MyFootPrintEntity extends BaseHaitaoEntity {
	private List<MyFootPrintData> data;

	/**
	 * The qualified name selects com.seldalor.base.entity.BaseExtra rather than this package's
	 * BaseExtra, which has the same name.
	 */
	private com.seldalor.base.entity.BaseExtra extra;

	public List<MyFootPrintData> getData() {
		return data;
	}

	public void setData(List<MyFootPrintData> data) {
		this.data = data;
	}

	public com.seldalor.base.entity.BaseExtra getExtra() {
		return extra;
	}

	public void setExtra(com.seldalor.base.entity.BaseExtra extra) {
		this.extra = extra;
	}

}
