/*
 * Holder of two String values. The status field is read and written through getCatState and
 * setCatState, and cat_id through getCatId and setCatId.
 */
package com.seldalor.entity;

public class UserSubscribeEntity {
	private String cat_id;
	private String status;
	public String getCatId() {
		return cat_id;
	}
	public void setCatId(String catId) {
		this.cat_id = catId;
	}
	public String getCatState() {
		return status;
	}
	public void setCatState(String catState) {
		this.status = catState;
	}
	
	
}
