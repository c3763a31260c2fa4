/*
 * Response model for the video list request: the item list in data and the paging extra that the
 * list activity reads for page state and pull mode.
 */
package com.syreVel.videoList.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class VideoListEntity extends BaseHaitaoEntity {
	private ArrayList<VideoListItem> data;

	public BaseExtra getExtra() {
		return extra;
	}

	public void setExtra(BaseExtra extra) {
		this.extra = extra;
	}

	private BaseExtra extra;

	public ArrayList<VideoListItem> getData() {
		return data;
	}

	public void setData(ArrayList<VideoListItem> data) {
		this.data = data;
	}
}
