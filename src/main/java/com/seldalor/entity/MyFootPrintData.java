/*
 * Holds one record of String fields plus a nested MyFootPrintItem in Products, and adds an
 * isSelected flag that starts false. The static helper Op.hasSelectAny reads that flag across a
 * list, so calls to setSelected decide its answer.
 */
package com.seldalor.entity;

import java.util.List;

public class MyFootPrintData {
	private String Utm_Source;

	private String ViewID;

	private String SessionID;

	private MyFootPrintItem Products;

	private String ReatedID;

	private String MemberID;

	private String Type;

	private String CreateTime;

	/**
	 * Because this defaults to false, a newly built record counts as unselected until
	 * setSelected(true) is called.
	 */
	private boolean isSelected = false;

	public static class Op {
		/**
		 * Returns true at the first selected entry and stops scanning. For example, flags [false,
		 * true, false] return true after two checks. An empty list returns false, and a null list
		 * or null element throws NullPointerException.
		 */
		public static boolean hasSelectAny(List<MyFootPrintData> data) {
			boolean hasSelectedOne = false;
			for (MyFootPrintData myFootPrintData : data) {
				if (myFootPrintData.isSelected()) {
					hasSelectedOne = true;
					break;
				}
			}
			return hasSelectedOne;
		}
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public String getUtm_Source() {
		return Utm_Source;
	}

	public void setUtm_Source(String utm_Source) {
		Utm_Source = utm_Source;
	}

	public String getViewID() {
		return ViewID;
	}

	public void setViewID(String viewID) {
		ViewID = viewID;
	}

	public String getSessionID() {
		return SessionID;
	}

	public void setSessionID(String sessionID) {
		SessionID = sessionID;
	}

	public MyFootPrintItem getProducts() {
		return Products;
	}

	public void setProducts(MyFootPrintItem products) {
		Products = products;
	}

	public String getReatedID() {
		return ReatedID;
	}

	public void setReatedID(String reatedID) {
		ReatedID = reatedID;
	}

	public String getMemberID() {
		return MemberID;
	}

	public void setMemberID(String memberID) {
		MemberID = memberID;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

}
