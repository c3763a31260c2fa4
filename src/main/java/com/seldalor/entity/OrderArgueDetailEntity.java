/*
 * Wraps one OrderArgueDetailData as the data payload of a BaseHaitaoEntity; data stays null until
 * setData is called.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class OrderArgueDetailEntity extends BaseHaitaoEntity{
	public OrderArgueDetailData getData() {
		return data;
	}
	public void setData(OrderArgueDetailData data) {
		this.data = data;
	}
	OrderArgueDetailData data;
}
