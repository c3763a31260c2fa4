/*
 * Holds the detail of one order dispute as a mutable bean: identifiers, statuses, amounts, notes,
 * picture references, shipping details and paired display-time and timestamp strings, plus two
 * lists of ArbitDataItem and one list of note strings. Nothing is parsed or validated, so every
 * value is the String or list the caller supplied, returned unchanged, and callers must interpret
 * amounts, flags and times themselves. All fields start as null except RefundDays.
 * SellerDoTimeStamp is the one field that two accessor pairs share: two differently spelled
 * getter/setter pairs both read and write it. OrderArgueDetailEntity wraps one instance as its
 * data payload.
 */
package com.seldalor.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding,
 * removing or renaming members changes it for streams written earlier.
 */
public class OrderArgueDetailData implements Serializable{
	/**
	 * The setters for this list and ArbitData store the caller's reference, and the getters hand
	 * back that same object, so adding to a returned list changes this instance. Serializing an
	 * instance also writes each element, which needs ArbitDataItem to be serializable, or
	 * writeObject throws NotSerializableException.
	 */
	private ArrayList<ArbitDataItem> AppealData;
	private ArrayList<ArbitDataItem> ArbitData;
	/**
	 * Each event has a display time and a separate timestamp string, and they are set
	 * independently. Nothing here keeps a pair in step, so a caller that updates ApplyArbitTime
	 * must also set ApplyArbitTimeStamp itself.
	 */
	private String ApplyArbitTimeStamp;
	private String ArbitTimeStamp;
	private String ApplyArbitTime;
	private String ArbitTime;
	private String UpdateTimeStamp;
	private String UpdateTime;
	private String EscrowStatusBefore;
	private String EscrowStatus;
	/**
	 * IsTakeover is a String, not a boolean, so an unset flag reads as null rather than false.
	 */
	private String IsTakeover;
	private String ArbitInvalidTimeStamp;
	private String SellerAgreeShipTimeStamp;
	private String BuyerShipAddTimeStamp;
	/**
	 * Counts and money values such as MaxArgue, BuyerAmount and Amount are strings. No conversion
	 * or arithmetic happens here, so a non-numeric value is stored and returned as is.
	 */
	private String MaxArgue;
	private String BuyerAmount;
	private String ArgueID;
	private String EscrowID;
	private String ProductID;
	private String BuyerID;
	private String SellerID;
	private String Arbitration;
	private String Amount;
	
	private String Status;
	private String BuyerReason;
	private String BuyerNote;
	/**
	 * Each party's pictures are held as one string, not as a list like InfoNote.
	 */
	private String BuyerPictures;
	private String SellerNote;
	private String SellerPictures;
	private String BelongToApp;
	private String ArbitratorNote;
	private String CreateTime;
	private String CreateTimeStamp;
	/**
	 * Null until setInfoNote is called; getInfoNote returns this list itself, not a copy.
	 */
	private ArrayList<String> InfoNote;
	private String BuyerShipName;
	private String BuyerShipNo;
	private String SellerShipNote;
	private String BuyerShipNote;
	private String SellerShipAddress;
	private String BuyerShipAddTime;
	private String SellerAgreeShipTime;
	private String ArgueType;
	private String ResultAmount;
	private String ResultBonus;
	private String ResultCoupon;
	private String ResultCredit;
	private String BuyerAddShipDueStamp;
	private String SellerRejectReceiptNote;
	private String SellerRejectReceiptTime;
	private String SellerRejectReceiptTimeStamp;
	private String SkuID;
	/**
	 * Setter parameters differ from the fields only in the case of the first letter, and Java
	 * treats these as distinct names. A plain assignment such as SkuID = skuID therefore writes
	 * the field without needing this.
	 */
	public String getSkuID() {
		return SkuID;
	}
	public void setSkuID(String skuID) {
		SkuID = skuID;
	}
	public String getBelongToApp() {
		return BelongToApp;
	}
	public void setBelongToApp(String belongToApp) {
		BelongToApp = belongToApp;
	}
	public String getSellerAgreeShipTimeStamp() {
		return SellerAgreeShipTimeStamp;
	}
	public void setSellerAgreeShipTimeStamp(String sellerAgreeShipTimeStamp) {
		SellerAgreeShipTimeStamp = sellerAgreeShipTimeStamp;
	}
	public String getBuyerShipAddTimeStamp() {
		return BuyerShipAddTimeStamp;
	}
	public void setBuyerShipAddTimeStamp(String buyerShipAddTimeStamp) {
		BuyerShipAddTimeStamp = buyerShipAddTimeStamp;
	}
	public String getSellerRejectReceiptTime() {
		return SellerRejectReceiptTime;
	}
	public void setSellerRejectReceiptTime(String sellerRejectReceiptTime) {
		SellerRejectReceiptTime = sellerRejectReceiptTime;
	}
	public String getSellerRejectReceiptTimeStamp() {
		return SellerRejectReceiptTimeStamp;
	}
	public void setSellerRejectReceiptTimeStamp(String sellerRejectReceiptTimeStamp) {
		SellerRejectReceiptTimeStamp = sellerRejectReceiptTimeStamp;
	}
	public String getSellerRejectReceiptNote() {
		return SellerRejectReceiptNote;
	}
	public void setSellerRejectReceiptNote(String sellerRejectReceiptNote) {
		SellerRejectReceiptNote = sellerRejectReceiptNote;
	}
	public String getBuyerAddShipDueStamp() {
		return BuyerAddShipDueStamp;
	}
	public void setBuyerAddShipDueStamp(String buyerAddShipDueStamp) {
		BuyerAddShipDueStamp = buyerAddShipDueStamp;
	}
	public String getArgueType() {
		return ArgueType;
	}
	public void setArgueType(String argueType) {
		ArgueType = argueType;
	}
	public String getSellerAgreeShipTime() {
		return SellerAgreeShipTime;
	}
	public void setSellerAgreeShipTime(String sellerArgeeShipTime) {
		SellerAgreeShipTime = sellerArgeeShipTime;
	}
	public String getBuyerShipAddTime() {
		return BuyerShipAddTime;
	}
	public void setBuyerShipAddTime(String buyerShipAddTime) {
		BuyerShipAddTime = buyerShipAddTime;
	}
	public String getBuyerShipNote() {
		return BuyerShipNote;
	}
	public void setBuyerShipNote(String buyerShipNote) {
		BuyerShipNote = buyerShipNote;
	}
	public String getBuyerShipName() {
		return BuyerShipName;
	}
	public void setBuyerShipName(String buyerShipName) {
		BuyerShipName = buyerShipName;
	}
	public String getBuyerShipNo() {
		return BuyerShipNo;
	}
	public void setBuyerShipNo(String buyerShipNo) {
		BuyerShipNo = buyerShipNo;
	}
	public String getSellerShipAddress() {
		return SellerShipAddress;
	}
	public void setSellerShipAddress(String sellerShipAddress) {
		SellerShipAddress = sellerShipAddress;
	}
	public String getSellerShipNote() {
		return SellerShipNote;
	}
	public void setSellerShipNote(String sellerShipNote) {
		SellerShipNote = sellerShipNote;
	}
	public ArrayList<ArbitDataItem> getAppealData() {
		return AppealData;
	}
	public void setAppealData(ArrayList<ArbitDataItem> appealData) {
		AppealData = appealData;
	}
	public ArrayList<ArbitDataItem> getArbitData() {
		return ArbitData;
	}
	public void setArbitData(ArrayList<ArbitDataItem> arbitData) {
		ArbitData = arbitData;
	}
	public void setInfoNote(ArrayList<String> infoNote) {
		InfoNote = infoNote;
	}
	public String getApplyArbitTimeStamp() {
		return ApplyArbitTimeStamp;
	}
	public void setApplyArbitTimeStamp(String applyArbitTimeStamp) {
		ApplyArbitTimeStamp = applyArbitTimeStamp;
	}
	public String getArbitTimeStamp() {
		return ArbitTimeStamp;
	}
	public void setArbitTimeStamp(String arbitTimeStamp) {
		ArbitTimeStamp = arbitTimeStamp;
	}
	public String getApplyArbitTime() {
		return ApplyArbitTime;
	}
	public void setApplyArbitTime(String applyArbitTime) {
		ApplyArbitTime = applyArbitTime;
	}
	public String getArbitTime() {
		return ArbitTime;
	}
	public void setArbitTime(String arbitTime) {
		ArbitTime = arbitTime;
	}
	public String getUpdateTimeStamp() {
		return UpdateTimeStamp;
	}
	public void setUpdateTimeStamp(String updateTimeStamp) {
		UpdateTimeStamp = updateTimeStamp;
	}
	public String getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
	public String getEscrowStatusBefore() {
		return EscrowStatusBefore;
	}
	public void setEscrowStatusBefore(String escrowStatusBefore) {
		EscrowStatusBefore = escrowStatusBefore;
	}
	public String getEscrowStatus() {
		return EscrowStatus;
	}
	public void setEscrowStatus(String escrowStatus) {
		EscrowStatus = escrowStatus;
	}
	public String getIsTakeover() {
		return IsTakeover;
	}
	public void setIsTakeover(String isTakeover) {
		IsTakeover = isTakeover;
	}
	private String Postage;
	public String getPostage() {
		return Postage;
	}
	public void setPostage(String postage) {
		Postage = postage;
	}
	/**
	 * Reads the same SellerDoTimeStamp field as getSellerDoTimStamp below, so a value set through
	 * either setter is returned by both getters.
	 */
	public String getSellerDoTimeStamp() {
		return SellerDoTimeStamp;
	}
	public void setSellerDoTimeStamp(String sellerDoTimeStamp) {
		SellerDoTimeStamp = sellerDoTimeStamp;
	}
	public String getArbitInvalidTimeStamp() {
		return ArbitInvalidTimeStamp;
	}
	public void setArbitInvalidTimeStamp(String arbitInvalidTimeStamp) {
		ArbitInvalidTimeStamp = arbitInvalidTimeStamp;
	}
	/**
	 * These are alias accessors for SellerDoTimeStamp. Pointing one pair at a new field would
	 * split values that now stay in step across both spellings.
	 */
	public String getSellerDoTimStamp() {
		return SellerDoTimeStamp;
	}
	public void setSellerDoTimStamp(String sellerDoTimeStamp) {
		SellerDoTimeStamp = sellerDoTimeStamp;
	}
	public String getResultAmount() {
		return ResultAmount;
	}
	public void setResultAmount(String resultAmount) {
		ResultAmount = resultAmount;
	}
	public String getResultBonus() {
		return ResultBonus;
	}
	public void setResultBonus(String resultBonus) {
		ResultBonus = resultBonus;
	}
	public String getResultCoupon() {
		return ResultCoupon;
	}
	public void setResultCoupon(String resultCoupon) {
		ResultCoupon = resultCoupon;
	}
	public String getResultCredit() {
		return ResultCredit;
	}
	public void setResultCredit(String resultCredit) {
		ResultCredit = resultCredit;
	}
	public String getMaxArgue() {
		return MaxArgue;
	}
	public void setMaxArgue(String maxArgue) {
		MaxArgue = maxArgue;
	}
	public String getSellerDoDueStamp() {
		return SellerDoDueStamp;
	}
	public void setSellerDoDueStamp(String sellerDoDueStamp) {
		SellerDoDueStamp = sellerDoDueStamp;
	}
	private String SellerDoDueStamp;//商家处理纠纷截止时间戳
	public String getSellerDoTime() {
		return SellerDoTime;
	}
	public void setSellerDoTime(String sellerDoTime) {
		SellerDoTime = sellerDoTime;
	}
	private String SellerDoTimeStamp;//商家同意纠纷处理时间戳
	/**
	 * SellerDoTime and SellerDoDue have no access modifier, so other classes in
	 * com.seldalor.entity can read or write them directly and bypass the accessors.
	 */
	String SellerDoTime;
	public String getSellerDoDue() {
		return SellerDoDue;
	}
	public void setSellerDoDue(String sellerDoDue) {
		SellerDoDue = sellerDoDue;
	}
	String	SellerDoDue;
	public String getBuyerAmount() {
		return BuyerAmount;
	}
	public void setBuyerAmount(String buyerAmount) {
		BuyerAmount = buyerAmount;
	}
	public String getArgueID() {
		return ArgueID;
	}
	public void setArgueID(String argueID) {
		ArgueID = argueID;
	}
	public String getEscrowID() {
		return EscrowID;
	}
	public void setEscrowID(String escrowID) {
		EscrowID = escrowID;
	}
	public String getProductID() {
		return ProductID;
	}
	public void setProductID(String productID) {
		ProductID = productID;
	}
	public String getBuyerID() {
		return BuyerID;
	}
	public void setBuyerID(String buyerID) {
		BuyerID = buyerID;
	}
	public String getSellerID() {
		return SellerID;
	}
	public void setSellerID(String sellerID) {
		SellerID = sellerID;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getAmount() {
		return Amount;
	}
	public void setAmount(String amount) {
		Amount = amount;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getBuyerReason() {
		return BuyerReason;
	}
	public void setBuyerReason(String buyerReason) {
		BuyerReason = buyerReason;
	}
	public String getBuyerNote() {
		return BuyerNote;
	}
	public void setBuyerNote(String buyerNote) {
		BuyerNote = buyerNote;
	}
	public String getBuyerPictures() {
		return BuyerPictures;
	}
	public void setBuyerPictures(String buyerPictures) {
		BuyerPictures = buyerPictures;
	}
	public String getSellerNote() {
		return SellerNote;
	}
	public void setSellerNote(String sellerNote) {
		SellerNote = sellerNote;
	}
	public String getSellerPictures() {
		return SellerPictures;
	}
	public void setSellerPictures(String sellerPictures) {
		SellerPictures = sellerPictures;
	}
	public String getArbitration() {
		return Arbitration;
	}
	public void setArbitration(String arbitration) {
		Arbitration = arbitration;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getArbitratorNote() {
		return ArbitratorNote;
	}
	public void setArbitratorNote(String arbitratorNote) {
		ArbitratorNote = arbitratorNote;
	}
	public String getCreateTimeStamp() {
		return CreateTimeStamp;
	}
	public void setCreateTimeStamp(String createTimeStamp) {
		CreateTimeStamp = createTimeStamp;
	}
	public ArrayList<String> getInfoNote() {
		return InfoNote;
	}
	/**
	 * Backs getType and setType above, and starts null like the other fields without an
	 * initialiser.
	 */
	private String Type;
	/**
	 * AddProofLeftTime is a plain string. The class computes no remaining time from the due
	 * stamps, so it only reflects what was last set.
	 */
	public String getAddProofLeftTime() {
		return AddProofLeftTime;
	}
	public void setAddProofLeftTime(String addProofLeftTime) {
		AddProofLeftTime = addProofLeftTime;
	}
	private String AddProofLeftTime;
	/**
	 * This is the only field with an initial value: a new instance reports "0" until setRefundDays
	 * is called. Passing null there makes getRefundDays return null.
	 */
	private String RefundDays = "0";
	public String getRefundDays() {
		return RefundDays;
	}
	public void setRefundDays(String refundDays) {
		RefundDays = refundDays;
	}
	
}
