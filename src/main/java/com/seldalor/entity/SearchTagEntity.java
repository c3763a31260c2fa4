/*
 * Extends BaseHaitaoEntity with a list of SearchTagData in data and a BaseExtra in extra; both are
 * private and are set and returned by reference without copying.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class SearchTagEntity extends BaseHaitaoEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<SearchTagData> data;
	private BaseExtra extra;

	public ArrayList<SearchTagData> getData() {
		return data;
	}
	
	public void setData(ArrayList<SearchTagData> data) {
		this.data = data;
	}

	public BaseExtra getExtra() {
		return extra;
	}

	public void setExtra(BaseExtra extra) {
		this.extra = extra;
	}

}
