/*
 * Holds one message record with participant IDs and names, Read values, times in two forms, a
 * message text and number, and nested CreaterData and MsgProductData objects. Getters and setters
 * pass references straight in and out with no validation, so any object or String field stays null
 * until it is set. The fields are package-private, so other code in com.seldalor.entity can read
 * and write them without going through the accessors.
 */
package com.seldalor.entity;

public class MsgData {

	/**
	 * ReceiverName and CreaterName are plain strings stored apart from the Receiver and Creater
	 * objects; setting one does not update the other.
	 */
	String ReceiverName;

	String CreaterName;

	/**
	 * ReadReceive, ReadCreate and ReadMyself are Strings, so code that tests them must compare
	 * text, not booleans.
	 */
	String ReadReceive;

	String ReadCreate;

	/**
	 * UpdateTime and CreateTime are separate from UpdateTimeStamp and CreateTimeStamp; each is set
	 * on its own and nothing keeps the pairs consistent.
	 */
	String UpdateTime;

	String CreateTime;

	/**
	 * MessageNum and the int ID fields default to 0 when never set, so a 0 cannot be told apart
	 * from a missing value.
	 */
	int	MessageNum;

	String Message;

	int ProductID;

	int		CastID;

	int		ReceiveUID;

	int		CreateUID;

	int		SessionID;
	
	CreaterData Receiver;
	
	CreaterData Creater;
	
	MsgProductData Product;
	
	String UpdateTimeStamp;
	
	String CreateTimeStamp;
	
	String	ReadMyself;
	
	String LastPostName;
	
	int	LastPostUID;

	public String getReadMyself() {
		return ReadMyself;
	}

	public void setReadMyself(String readMyself) {
		ReadMyself = readMyself;
	}

	public String getCreateTimeStamp() {
		return CreateTimeStamp;
	}

	public void setCreateTimeStamp(String createTimeStamp) {
		CreateTimeStamp = createTimeStamp;
	}

	public String getUpdateTimeStamp() {
		return UpdateTimeStamp;
	}

	public void setUpdateTimeStamp(String updateTimeStamp) {
		UpdateTimeStamp = updateTimeStamp;
	}

	public int getLastPostUID() {
		return LastPostUID;
	}

	public void setLastPostUID(int lastPostUID) {
		LastPostUID = lastPostUID;
	}

	public String getLastPostName() {
		return LastPostName;
	}

	public void setLastPostName(String lastPostName) {
		LastPostName = lastPostName;
	}

	public MsgProductData getProduct() {
		return Product;
	}

	public void setProduct(MsgProductData product) {
		Product = product;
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

	public int getSessionID() {
		return SessionID;
	}

	public void setSessionID(int sessionID) {
		SessionID = sessionID;
	}

	public int getCreateUID() {
		return CreateUID;
	}

	public void setCreateUID(int createUID) {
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

	public int getMessageNum() {
		return MessageNum;
	}

	public void setMessageNum(int messageNum) {
		MessageNum = messageNum;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	public String getReadCreate() {
		return ReadCreate;
	}

	public void setReadCreate(String readCreate) {
		ReadCreate = readCreate;
	}

	public String getReadReceive() {
		return ReadReceive;
	}

	public void setReadReceive(String readReceive) {
		ReadReceive = readReceive;
	}

	public String getCreaterName() {
		return CreaterName;
	}

	public void setCreaterName(String createrName) {
		CreaterName = createrName;
	}

	public String getReceiverName() {
		return ReceiverName;
	}

	public void setReceiverName(String receiverName) {
		ReceiverName = receiverName;
	}

}
