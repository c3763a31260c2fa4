/*
 * Wraps one history response: a BaseHaitaoEntity with an added extra block and a list of
 * HistoryListItem records. The getter returns the same list it holds, and data stays null until it
 * is set.
 */
package com.seldalor.message.wander.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class HistoryListEntity extends BaseHaitaoEntity{
    private BaseExtra extra;
	private ArrayList<HistoryListItem> data;
	public BaseExtra getExtra() {
        return extra;
    }
    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }
	public ArrayList<HistoryListItem> getData() {
		return data;
	}

	public void setData(ArrayList<HistoryListItem> data) {
		this.data = data;
	}

	
	
	
}
