/*
 * Serializable coupon record that holds its server values as strings, plus a local isChecked flag
 * for selection. getType returns TYPE_NORMAL here and TYPE_CODE in BonusCodeData, so code holding
 * mixed items can tell them apart. The numeric helpers parse LimitAmout and Amount through
 * CommonUtil.parseDoubleSafe and cast the result to int. BonusListEntity.Op.getDesc uses them to
 * build its text.
 */
package com.seldalor.entity;

import com.seldalor.activity.CommonUtil;

import java.io.Serializable;

public class BonusListItem implements Serializable{
    /**
     * Fixed serial version, and changing it stops objects serialized under the current value from
     * being read back.
     */
    private static final long serialVersionUID = 1l;

    /**
     * Type codes returned by getType must stay distinct, since this number alone separates a plain
     * bonus from a code bonus.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_CODE = 2;

    /**
     * Values are held as strings even where they are numeric, so comparisons on them are textual
     * unless they go through the parse helpers below.
     */
    private String BonusID;   //当String
    private String MemberID; //当String
    private String Code; //当String
    private String Category;
    /**
     * Spelt LimitAmout throughout, with getLimitAmountDouble and getLimitAmountInt as its parsed
     * views.
     */
    private String LimitAmout;  //当String
    /**
     * Amount has only getAmountInt as a parsed view and no double getter.
     */
    private String Amount; //当String
    private String IsUsable; //当String
    private String StartTime; //当String
    private String ExpiryTime; //当String
    private String UseTime; //当String
    private String EscrowID;
    private String CreateTime; //当String
    private boolean isChecked;//是否选中 本地字段
    private String IsActivated; //是否激活
    private String BizRelatedID;
    private String VerifyStatus; // 审核状态
    private String Operator; // 操作人
    private String Password;
    private String UseLimit; //使用限制
    private String ActivityIdentify;
    private String Via; // 红包来源
    private String BizType;
    private String VerifyNote; // 审核备注
    private String AmountLeft; // 剩余额度
    private String Reason;
    private String BonusType; // 什么类型的红包。
    private String SellerID;
    private String UseCount; // 使用次数

    public BonusListItem() {
    }

    /**
     * Builds a bonus with only ID, limit and amount set, while every other string field starts
     * null and isChecked starts false.
     */
    public BonusListItem(String bonusID, String limitAmout, String amount) {
        this.BonusID = bonusID;
        this.LimitAmout = limitAmout;
        this.Amount = amount;
    }

    /**
     * Overridden by subclasses, and BonusCodeData returns TYPE_CODE instead.
     */
    public int getType() {
        return TYPE_NORMAL;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }


    public String getIsActivated() {
        return IsActivated;
    }

    public void setIsActivated(String isActivated) {
        IsActivated = isActivated;
    }

    public String getBizRelatedID() {
        return BizRelatedID;
    }

    public void setBizRelatedID(String bizRelatedID) {
        BizRelatedID = bizRelatedID;
    }

    public String getVerifyStatus() {
        return VerifyStatus;
    }

    public void setVerifyStatus(String verifyStatus) {
        VerifyStatus = verifyStatus;
    }

    public String getOperator() {
        return Operator;
    }

    public void setOperator(String operator) {
        Operator = operator;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getUseLimit() {
        return UseLimit;
    }

    public void setUseLimit(String useLimit) {
        UseLimit = useLimit;
    }

    public String getActivityIdentify() {
        return ActivityIdentify;
    }

    public void setActivityIdentify(String activityIdentify) {
        ActivityIdentify = activityIdentify;
    }

    public String getVia() {
        return Via;
    }

    public void setVia(String via) {
        Via = via;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getVerifyNote() {
        return VerifyNote;
    }

    public void setVerifyNote(String verifyNote) {
        VerifyNote = verifyNote;
    }

    public String getAmountLeft() {
        return AmountLeft;
    }

    public void setAmountLeft(String amountLeft) {
        AmountLeft = amountLeft;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getBonusType() {
        return BonusType;
    }

    public void setBonusType(String bonusType) {
        BonusType = bonusType;
    }

    public String getSellerID() {
        return SellerID;
    }

    public void setSellerID(String sellerID) {
        SellerID = sellerID;
    }

    public String getBizType() {
        return BizType;
    }

    public void setBizType(String bizType) {
        BizType = bizType;
    }

    public String getUseCount() {
        return UseCount;
    }

    public void setUseCount(String useCount) {
        UseCount = useCount;
    }

    public String getBonusID() {
        return BonusID;
    }

    public void setBonusID(String bonusID) {
        BonusID = bonusID;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getLimitAmout() {
        return LimitAmout;
    }

    /**
     * Parses the raw limit string, and what comes back for null or non-numeric text is up to
     * CommonUtil.parseDoubleSafe.
     */
    public double getLimitAmountDouble() {
        return CommonUtil.parseDoubleSafe(LimitAmout);
    }

    public int getLimitAmountInt() {
        // The cast truncates toward zero, so "99.9" becomes 99 and "-0.5" becomes 0, while values
        // above Integer.MAX_VALUE clamp to it.
        return (int) getLimitAmountDouble();
    }

    public void setLimitAmout(String limitAmout) {
        LimitAmout = limitAmout;
    }

    public String getAmount() {
        return Amount;
    }

    public int getAmountInt() {
        // Parses Amount directly and truncates the same way, so "10.5" gives 10.
        return (int) CommonUtil.parseDoubleSafe(Amount);
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getIsUsable() {
        return IsUsable;
    }

    public void setIsUsable(String isUsable) {
        IsUsable = isUsable;
    }

    public String getExpiryTime() {
        return ExpiryTime;
    }

    public void setExpiryTime(String expiryTime) {
        ExpiryTime = expiryTime;
    }

    public String getUseTime() {
        return UseTime;
    }

    public void setUseTime(String useTime) {
        UseTime = useTime;
    }

    public String getEscrowID() {
        return EscrowID;
    }

    public void setEscrowID(String escrowID) {
        EscrowID = escrowID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }
}
