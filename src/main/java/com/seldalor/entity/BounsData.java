/*
 * Bonus data record with the same seventeen string fields as BonusDetailData, each with a plain
 * getter and setter. It has no toString override, so printing it shows Object's default
 * class-and-hash text. It does no parsing of amounts or times, so callers must convert them.
 */
package com.seldalor.entity;

public class BounsData {

    private String BonusID;   //当String
    private String MemberID; //当String
    private String Code; //当String
    private String Category;
    /**
     * LimitAmout keeps this spelling in the field and its accessors, and renaming the getter and
     * setter changes the property name they expose.
     */
    private String LimitAmout;  //当String
    private String Amount; //当String
    /**
     * IsUsable is a string, not a boolean, so callers compare its text rather than testing it as a
     * flag.
     */
    private String IsUsable; //当String
    private String StartTime; //当String
    private String ExpiryTime; //当String
    private String UseTime; //当String
    private String EscrowID;
    private String CreateTime; //当String
    /**
     * type starts in lower case while the fields above are capitalised, and anything that matches
     * on exact field names sees that difference.
     */
    private String type;

    /**
     * The Timestamp strings are stored apart from StartTime and ExpiryTime, and nothing here keeps
     * each pair consistent.
     */
    private String StartTimestamp; //当String
    private String ExpiryTimestamp; //当String

    /**
     * avatar and title are extra display strings with no link to the bonus fields above.
     */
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




}
