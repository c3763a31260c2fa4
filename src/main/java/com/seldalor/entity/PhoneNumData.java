/*
 * Plain bean of two string fields, haimi_contact and haimi_weixin, each with a getter and setter
 * and no other logic.
 */
package com.seldalor.entity;

public class PhoneNumData {
	private String haimi_contact;
	private String haimi_weixin;

	public String getHaimi_contact() {
		return haimi_contact;
	}

	public void setHaimi_contact(String haimi_contact) {
		this.haimi_contact = haimi_contact;
	}

	public String getHaimi_weixin() {
		return haimi_weixin;
	}

	public void setHaimi_weixin(String haimi_weixin) {
		this.haimi_weixin = haimi_weixin;
	}

}
