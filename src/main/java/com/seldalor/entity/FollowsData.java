/*
 * Plain holder for one follow record that combines follow link IDs, profile details and broadcast
 * fields; every value is a String stored and returned unchanged, with no parsing or validation.
 * Each field has its own getter and setter, so callers can read or overwrite any field on its own
 * without touching the others.
 */
package com.seldalor.entity;

public class FollowsData {
    /**
     * Start and end are kept twice, as StartTimeStamp and EndTimeStamp here and as StartTime and
     * EndTime below; the class does not keep the two forms in step, so each setter changes only
     * its own field.
     */
    private String StartTimeStamp;

    private String EndTimeStamp;

    private String FollowID;

    /**
     * FanUID and FollowUID are separate strings; nothing here checks that they differ or that
     * either is non-null.
     */
    private String FanUID;

    private String FollowUID;

    private String Note;

    private String CreateTime;

    private String Avatar;

    private String NickName;

    private String Country;

    /**
     * Fans, Casts and Products hold counts as text, so callers that need numbers must parse them
     * and handle null or non-numeric values themselves.
     */
    private String Fans;

    private String Casts;

    private String Products;

    private String Subject;

    private String StartTime;

    private String EndTime;

    /**
     * CastStatus is a free-form string; no set of allowed values is enforced here.
     */
    private String CastStatus;

    public String getStartTimeStamp() {
        return StartTimeStamp;
    }

    public void setStartTimeStamp(String startTimeStamp) {
        StartTimeStamp = startTimeStamp;
    }

    public String getEndTimeStamp() {
        return EndTimeStamp;
    }

    public void setEndTimeStamp(String endTimeStamp) {
        EndTimeStamp = endTimeStamp;
    }

    public String getFollowID() {
        return FollowID;
    }

    public void setFollowID(String followID) {
        FollowID = followID;
    }

    public String getFanUID() {
        return FanUID;
    }

    public void setFanUID(String fanUID) {
        FanUID = fanUID;
    }

    public String getFollowUID() {
        return FollowUID;
    }

    public void setFollowUID(String followUID) {
        FollowUID = followUID;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getFans() {
        return Fans;
    }

    public void setFans(String fans) {
        Fans = fans;
    }

    public String getCasts() {
        return Casts;
    }

    public void setCasts(String casts) {
        Casts = casts;
    }

    public String getProducts() {
        return Products;
    }

    public void setProducts(String products) {
        Products = products;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getCastStatus() {
        return CastStatus;
    }

    public void setCastStatus(String castStatus) {
        CastStatus = castStatus;
    }

}
