/*
 * Holds one order as flat text properties: amounts, due values and actual times for several stages
 * with their stamp twins, party IDs, notes, shipping details and status, each behind a plain
 * getter and setter. No method computes, converts or checks a value, so any arithmetic, deadline
 * test or status comparison happens in callers after parsing the strings. Every field starts null
 * and changes only through its own setter, and no call order is required.
 */
package com.seldalor.entity;

/**
 * 	我的订单列表字段
 */
public class MyEntity{
	public String getPostage() {
		return Postage;
	}
	/**
	 * The parameter postage differs from the field Postage only by case, so the assignment reaches
	 * the field; giving the parameter the field's exact name would shadow it and make the setter
	 * do nothing.
	 */
	public void setPostage(String postage) {
		Postage = postage;
	}
	/**
	 * MaxArgue and ArgueAmount are both text and nothing here checks one against the other, so an
	 * ArgueAmount larger than MaxArgue is stored as given.
	 */
	public String getMaxArgue() {
		return MaxArgue;
	}
	public void setMaxArgue(String maxArgue) {
		MaxArgue = maxArgue;
	}
	/**
	 * Each stage keeps a due value and a due stamp in separate fields, here PayallDue and
	 * PayallDueStamp; neither setter touches the other, so updating one alone leaves the pair
	 * disagreeing.
	 */
	public String getPayallDueStamp() {
		return PayallDueStamp;
	}
	public void setPayallDueStamp(String payallDueStamp) {
		PayallDueStamp = payallDueStamp;
	}
	public String getSellerNote() {
		return SellerNote;
	}
	public void setSellerNote(String sellerNote) {
		SellerNote = sellerNote;
	}
	public String getBuyerNote() {
		return BuyerNote;
	}
	public void setBuyerNote(String buyerNote) {
		BuyerNote = buyerNote;
	}
	public String getPayallDue() {
		return PayallDue;
	}
	public void setPayallDue(String payallDue) {
		PayallDue = payallDue;
	}

	public String getMinusAmount() {
		return MinusAmount;
	}
	public void setMinusAmount(String minusAmount) {
		MinusAmount = minusAmount;
	}

	public String getAcceptTimeStamp() {
		return AcceptTimeStamp;
	}
	public void setAcceptTimeStamp(String acceptTimeStamp) {
		AcceptTimeStamp = acceptTimeStamp;
	}
	public String getShipTimeStamp() {
		return ShipTimeStamp;
	}
	public void setShipTimeStamp(String shipTimeStamp) {
		ShipTimeStamp = shipTimeStamp;
	}
	public String getAcceptDueStamp() {
		return AcceptDueStamp;
	}
	public void setAcceptDueStamp(String acceptDueStamp) {
		AcceptDueStamp = acceptDueStamp;
	}
	public String getTakeoverTimeStamp() {
		return TakeoverTimeStamp;
	}
	public void setTakeoverTimeStamp(String takeoverTimeStamp) {
		TakeoverTimeStamp = takeoverTimeStamp;
	}
	/**
	 * Currency is stored apart from every amount, so an amount string carries no unit; formatting
	 * or summing amounts means reading Currency alongside them.
	 */
	public String getCurrency() {
		return Currency;
	}
	public void setCurrency(String currency) {
		Currency = currency;
	}
	public String getPlatform() {
		return Platform;
	}
	public void setPlatform(String platform) {
		Platform = platform;
	}
	/**
	 * Amount, FinalAmount, DownpayAmount, AddAmount, MinusAmount, BonusAmount, ArgueAmount and
	 * Postage are independent strings; FinalAmount is not derived from the others, so changing
	 * Amount leaves FinalAmount untouched until its own setter runs.
	 */
	public String getAmount() {
		return Amount;
	}
	public void setAmount(String amount) {
		Amount = amount;
	}
	public String getSellerID() {
		return SellerID;
	}
	public void setSellerID(String sellerID) {
		SellerID = sellerID;
	}
	public String getShipDueStamp() {
		return ShipDueStamp;
	}
	public void setShipDueStamp(String shipDueStamp) {
		ShipDueStamp = shipDueStamp;
	}
	/**
	 * A null here can mean the setter was never called or was called with null; the class keeps no
	 * separate marker telling the two apart, and the same holds for every stage time.
	 */
	public String getDownpayTime() {
		return DownpayTime;
	}
	public void setDownpayTime(String downpayTime) {
		DownpayTime = downpayTime;
	}
	public String getPayallTime() {
		return PayallTime;
	}
	public void setPayallTime(String payallTime) {
		PayallTime = payallTime;
	}
	public String getEscrowID() {
		return EscrowID;
	}
	public void setEscrowID(String escrowID) {
		EscrowID = escrowID;
	}
	public String getTradeType() {
		return TradeType;
	}
	public void setTradeType(String tradeType) {
		TradeType = tradeType;
	}
	
	public String getArgueAmount() {
		return ArgueAmount;
	}
	public void setArgueAmount(String argueAmount) {
		ArgueAmount = argueAmount;
	}
	public String getShipDue() {
		return ShipDue;
	}
	public void setShipDue(String shipDue) {
		ShipDue = shipDue;
	}
	public String getFinalAmount() {
		return FinalAmount;
	}
	public void setFinalAmount(String finalAmount) {
		FinalAmount = finalAmount;
	}
	public String getArgueID() {
		return ArgueID;
	}
	public void setArgueID(String argueID) {
		ArgueID = argueID;
	}
	public String getShipTime() {
		return ShipTime;
	}
	public void setShipTime(String shipTime) {
		ShipTime = shipTime;
	}
	/**
	 * AddressInfo and AddressID sit side by side with no link between them; replacing AddressID
	 * does not refresh AddressInfo.
	 */
	public String getAddressInfo() {
		return AddressInfo;
	}
	public void setAddressInfo(String addressInfo) {
		AddressInfo = addressInfo;
	}

	public String getCreateTimeStamp() {
		return CreateTimeStamp;
	}
	public void setCreateTimeStamp(String createTimeStamp) {
		CreateTimeStamp = createTimeStamp;
	}
	public String getBonusAmount() {
		return BonusAmount;
	}
	public void setBonusAmount(String bonusAmount) {
		BonusAmount = bonusAmount;
	}
	public String getBuyerID() {
		return BuyerID;
	}
	public void setBuyerID(String buyerID) {
		BuyerID = buyerID;
	}
	public String getDownpayDue() {
		return DownpayDue;
	}
	public void setDownpayDue(String downpayDue) {
		DownpayDue = downpayDue;
	}
	/**
	 * StatusBefore and Status are independent fields; setStatus does not copy the old Status into
	 * StatusBefore, so a caller recording a transition sets both.
	 */
	public String getStatusBefore() {
		return StatusBefore;
	}
	public void setStatusBefore(String statusBefore) {
		StatusBefore = statusBefore;
	}
	public String getFinishTime() {
		return FinishTime;
	}
	public void setFinishTime(String finishTime) {
		FinishTime = finishTime;
	}
	/**
	 * ShipNo, ShipName and ShipTime are stored independently and never checked against each other,
	 * so a ship number can be present while ShipTime is still null.
	 */
	public String getShipNo() {
		return ShipNo;
	}
	public void setShipNo(String shipNo) {
		ShipNo = shipNo;
	}
	public String getFinishTimeStamp() {
		return FinishTimeStamp;
	}
	public void setFinishTimeStamp(String finishTimeStamp) {
		FinishTimeStamp = finishTimeStamp;
	}
	public String getDownpayAmount() {
		return DownpayAmount;
	}
	public void setDownpayAmount(String downpayAmount) {
		DownpayAmount = downpayAmount;
	}
	/**
	 * This count is text like every other field, so it must be parsed before incrementing; string
	 * concatenation such as "2" + 1 yields "21" rather than 3.
	 */
	public String getDeplayTakeoverTimes() {
		return DeplayTakeoverTimes;
	}
	public void setDeplayTakeoverTimes(String deplayTakeoverTimes) {
		DeplayTakeoverTimes = deplayTakeoverTimes;
	}
	public String getTakeoverTime() {
		return TakeoverTime;
	}
	public void setTakeoverTime(String takeoverTime) {
		TakeoverTime = takeoverTime;
	}
	public String getTakeoverDueStamp() {
		return TakeoverDueStamp;
	}
	public void setTakeoverDueStamp(String takeoverDueStamp) {
		TakeoverDueStamp = takeoverDueStamp;
	}
	public String getAcceptDue() {
		return AcceptDue;
	}
	public void setAcceptDue(String acceptDue) {
		AcceptDue = acceptDue;
	}
	public String getAcceptTime() {
		return AcceptTime;
	}
	public void setAcceptTime(String acceptTime) {
		AcceptTime = acceptTime;
	}
	public String getAddressID() {
		return AddressID;
	}
	public void setAddressID(String addressID) {
		AddressID = addressID;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getDownpayDueStamp() {
		return DownpayDueStamp;
	}
	public void setDownpayDueStamp(String downpayDueStamp) {
		DownpayDueStamp = downpayDueStamp;
	}
	public String getDownpayTimeStamp() {
		return DownpayTimeStamp;
	}
	public void setDownpayTimeStamp(String downpayTimeStamp) {
		DownpayTimeStamp = downpayTimeStamp;
	}
	public String getAddAmount() {
		return AddAmount;
	}
	public void setAddAmount(String addAmount) {
		AddAmount = addAmount;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getPayallTimeStamp() {
		return PayallTimeStamp;
	}
	public void setPayallTimeStamp(String payallTimeStamp) {
		PayallTimeStamp = payallTimeStamp;
	}
	/**
	 * Java method names are case-sensitive, so a call or reflective lookup of getOrderNo does not
	 * resolve to this getOrderNO.
	 */
	public String getOrderNO() {
		return OrderNO;
	}
	public void setOrderNO(String orderNO) {
		OrderNO = orderNO;
	}
	public String getTakeoverDue() {
		return TakeoverDue;
	}
	public void setTakeoverDue(String takeoverDue) {
		TakeoverDue = takeoverDue;
	}
	
	public String getShipName() {
		return ShipName;
	}
	public void setShipName(String shipName) {
		ShipName = shipName;
	}

	/**
	 * Every field is a String, times, stamps and money included; comparing two stamps as strings
	 * gives numeric order only when they have the same number of digits, since "999" sorts after
	 * "1000".
	 */
	private String Postage;
	private String MaxArgue;
	private String PayallDueStamp;
	private String SellerNote;
	private String BuyerNote;
	private String PayallDue;
	private String MinusAmount;
	private String AcceptTimeStamp;
	private String ShipTimeStamp;
	private String AcceptDueStamp;
	private String TakeoverTimeStamp;
	private String Currency;
	private String Platform;
	private String Amount;
	private String SellerID;
	private String ShipDueStamp;
	private String DownpayTime;
	private String PayallTime;
	private String EscrowID;
	private String TradeType;

	private String ArgueAmount;
	private String ShipDue;
	private String FinalAmount;
	private String ArgueID;
	private String ShipTime;
	private String AddressInfo;
	private String CreateTimeStamp;
	private String BonusAmount;
	private String BuyerID;
	private String DownpayDue;
	private String StatusBefore;
	private String FinishTime;
	private String ShipNo;
	private String FinishTimeStamp;
	private String DownpayAmount;
	private String DeplayTakeoverTimes;
	private String TakeoverTime;
	private String TakeoverDueStamp;
	private String AcceptDue;
	private String AcceptTime;
	private String AddressID;
	private String Status;
	private String DownpayDueStamp;
	private String DownpayTimeStamp;
	private String AddAmount;
	private String CreateTime;
	private String PayallTimeStamp;
	private String OrderNO;
	private String TakeoverDue;
	private String ShipName;
}
