/*
 * Pairs a BaseHaitaoEntity with one OrderCommitData payload, which stays null until setData is
 * called.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class OrderCommitEntity extends BaseHaitaoEntity{

	public OrderCommitData getData() {
		return data;
	}

	public void setData(OrderCommitData data) {
		this.data = data;
	}

	OrderCommitData data;
}
