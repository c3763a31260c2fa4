/*
 * A read-only record with no setters, filled from the response. getPictures returns the raw
 * string, so splitting it into addresses is left to the caller.
 */
package com.seldalor.entity;

import java.io.Serializable;

/**
 * One appeal or arbitration record of a refund, as the server lists it in AppealData and
 * ArbitData; Pictures holds the image addresses separated by commas.
 */
public class ArbitDataItem implements Serializable {
	private String CreateTime;
	private String Reason;
	private String Pictures;

	public String getCreateTime() {
		return CreateTime;
	}

	public String getReason() {
		return Reason;
	}

	public String getPictures() {
		return Pictures;
	}
}
