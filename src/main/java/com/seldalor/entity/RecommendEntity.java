/*
 * Response type built on BaseHaitaoEntity that adds one list of MainRecommendData, held in a
 * package-private field and null until set.
 */
package com.seldalor.entity;

import java.util.ArrayList;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class RecommendEntity  extends BaseHaitaoEntity {
	ArrayList<MainRecommendData> data;

	public ArrayList<MainRecommendData> getData() {
		return data;
	}

	public void setData(ArrayList<MainRecommendData> data) {
		this.data = data;
	}
}
