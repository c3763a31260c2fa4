/*
 * Extends BaseHaitaoEntity with a list of RefundData in data and a BaseExtra in extra; both are
 * package-private and are stored and returned by reference without copying.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class RefundEntity extends BaseHaitaoEntity {
	ArrayList<RefundData> data;
	BaseExtra extra;

	public ArrayList<RefundData> getData() {
		return data;
	}

	public void setData(ArrayList<RefundData> data) {
		this.data = data;
	}

	public BaseExtra getExtra() {
		return extra;
	}

	public void setExtra(BaseExtra extra) {
		this.extra = extra;
	}

}
