/*
 * Holds one entry of a message list: Receiver and Creater objects, names, several IDs, Message,
 * Picture and Audio strings, a Read value and the creation time in two forms. Accessors store and
 * return values as given, with no checks or conversion.
 */
package com.seldalor.entity;

public class MsgDetialData {

	CreaterData Receiver;

	CreaterData Creater;

	String CreaterName;

	String LastPostName;

	MsgProductData Product;

	/**
	 * ConsultID and the other int IDs default to 0 when never set, so a 0 cannot be told apart
	 * from a missing value.
	 */
	int ConsultID;

	int SessionID;

	/**
	 * CreateUID is a String here, while ReceiveUID and the other IDs are ints, so comparing the
	 * creator and receiver IDs needs a conversion.
	 */
	String CreateUID;

	int ReceiveUID;

	int CastID;

	int ProductID;

	String Message;

	/**
	 * Message, Picture and Audio are independent strings with no rule about which are set; each
	 * stays null until it is assigned.
	 */
	String Picture;

	String Audio;

	String Read;

	String CreateTime;

	/**
	 * CreateTimeStamp is set separately from CreateTime, and nothing keeps the two consistent.
	 */
	String CreateTimeStamp;

	public String getCreateTimeStamp() {
		return CreateTimeStamp;
	}

	public void setCreateTimeStamp(String createTimeStamp) {
		CreateTimeStamp = createTimeStamp;
	}

	public CreaterData getCreater() {
		return Creater;
	}

	public void setCreater(CreaterData creater) {
		Creater = creater;
	}

	public CreaterData getReceiver() {
		return Receiver;
	}

	public void setReceiver(CreaterData receiver) {
		Receiver = receiver;
	}

	public String getCreaterName() {
		return CreaterName;
	}

	public void setCreaterName(String createrName) {
		CreaterName = createrName;
	}

	public String getLastPostName() {
		return LastPostName;
	}

	public void setLastPostName(String lastPostName) {
		LastPostName = lastPostName;
	}

	public int getConsultID() {
		return ConsultID;
	}

	public void setConsultID(int consultID) {
		ConsultID = consultID;
	}

	public int getSessionID() {
		return SessionID;
	}

	public void setSessionID(int sessionID) {
		SessionID = sessionID;
	}

	public String getCreateUID() {
		return CreateUID;
	}

	public void setCreateUID(String createUID) {
		CreateUID = createUID;
	}

	public int getReceiveUID() {
		return ReceiveUID;
	}

	public void setReceiveUID(int receiveUID) {
		ReceiveUID = receiveUID;
	}

	public int getCastID() {
		return CastID;
	}

	public void setCastID(int castID) {
		CastID = castID;
	}

	public int getProductID() {
		return ProductID;
	}

	public void setProductID(int productID) {
		ProductID = productID;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getPicture() {
		return Picture;
	}

	public void setPicture(String picture) {
		Picture = picture;
	}

	public String getAudio() {
		return Audio;
	}

	public void setAudio(String audio) {
		Audio = audio;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getRead() {
		return Read;
	}

	public void setRead(String read) {
		Read = read;
	}

	public MsgProductData getProduct() {
		return Product;
	}

	public void setProduct(MsgProductData product) {
		Product = product;
	}

}
