/*
 * Extends BaseExtra with two String fields, siliao and pinglun, behind plain getters and setters.
 */
package com.seldalor.entity;

public class MsgExtra extends BaseExtra {

	private String siliao;

	private String pinglun;

	public String getSiliao() {
		return siliao;
	}

	public void setSiliao(String siliao) {
		this.siliao = siliao;
	}

	public String getPinglun() {
		return pinglun;
	}

	public void setPinglun(String pinglun) {
		this.pinglun = pinglun;
	}

}
