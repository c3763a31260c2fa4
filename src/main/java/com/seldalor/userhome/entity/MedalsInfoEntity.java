/*
 * Response entity extending the common base entity, carrying a list of MedalItem records in data
 * plus a BaseExtra block. Both stay null until set.
 */
package com.seldalor.userhome.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class MedalsInfoEntity extends BaseHaitaoEntity {
	private ArrayList<MedalItem> data;
	private BaseExtra extra;
	public ArrayList<MedalItem> getData() {
		return data;
	}
	public void setData(ArrayList<MedalItem> data) {
		this.data = data;
	}
	public BaseExtra getExtra() {
		return extra;
	}
	public void setExtra(BaseExtra extra) {
		this.extra = extra;
	}
	
}
