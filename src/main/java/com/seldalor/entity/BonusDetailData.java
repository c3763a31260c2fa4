/*
 * Bonus detail record whose fields are all kept as raw strings, with one getter and setter per
 * field and a toString that lists every field. Its field set matches BounsData exactly. Unlike
 * BonusListItem, it does no numeric parsing, so callers must convert amounts and times themselves
 * before comparing or adding them.
 */
package com.seldalor.entity;

public class BonusDetailData {
    private String BonusID;   //当String
    private String MemberID; //当String
    private String Code; //当String
    /**
     * Category and EscrowID carry no marker comment but are stored as strings like the fields
     * around them.
     */
    private String Category;
    /**
     * LimitAmout keeps this spelling in the field, getter and setter, and renaming the getter and
     * setter changes the property name they expose.
     */
    private String LimitAmout;  //当String
    private String Amount; //当String
    private String IsUsable; //当String
    private String StartTime; //当String
    private String ExpiryTime; //当String
    private String UseTime; //当String
    private String EscrowID;
    private String CreateTime; //当String
    /**
     * type starts in lower case while its neighbours are capitalised, and anything that matches on
     * exact field names sees that difference.
     */
    private String type;
    /**
     * The Timestamp fields sit beside StartTime and ExpiryTime as separate strings, and nothing
     * here keeps each pair in step, so one can be set while the other stays null.
     */
    private String StartTimestamp; //当String
    private String ExpiryTimestamp; //当String

    private String avatar;  //当String
    private String title;  //当String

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

    public void setLimitAmout(String limitAmout) {
        LimitAmout = limitAmout;
    }

    public String getAmount() {
        return Amount;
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

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartTimestamp() {
        return StartTimestamp;
    }

    public void setStartTimestamp(String startTimestamp) {
        StartTimestamp = startTimestamp;
    }

    public String getExpiryTimestamp() {
        return ExpiryTimestamp;
    }

    public void setExpiryTimestamp(String expiryTimestamp) {
        ExpiryTimestamp = expiryTimestamp;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order, so null fields print as "null" and each
        // value, Code included, appears verbatim in the output.
        return "BonusDetailData [BonusID=" + BonusID + ", MemberID=" + MemberID + ", Code=" + Code + ", Category=" + Category + ", LimitAmout=" + LimitAmout + ", Amount=" + Amount + ", IsUsable=" + IsUsable
                + ", StartTime=" + StartTime + ", ExpiryTime=" + ExpiryTime + ", UseTime=" + UseTime + ", EscrowID=" + EscrowID + ", CreateTime=" + CreateTime + ", type=" + type + ", StartTimestamp="
                + StartTimestamp + ", ExpiryTimestamp=" + ExpiryTimestamp + ", avatar=" + avatar + ", title=" + title + "]";
    }


}
