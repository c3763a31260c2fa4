/*
 * Extends BaseExtra with one String, MessageType, which is stored and returned as given.
 */
package com.seldalor.entity;

public class MsgErrExtra extends BaseExtra {

	private String MessageType;

	public String getMessageType() {
		return MessageType;
	}

	public void setMessageType(String messageType) {
		MessageType = messageType;
	}

}
