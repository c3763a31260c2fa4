/*
 * Holds one record's values as mutable bean properties, each with a getter that returns the field
 * and a setter that overwrites it with no checks. All properties are Strings apart from
 * memberinfo, which nests a MemberinfoData object, so numeric-looking values such as coordinates,
 * durations and times stay as text for callers to convert.
 */
package com.seldalor.entity;

public class BinnerData {
    private String Picture;
    private String Brand;
    private String MallName;
    /**
     * The only field without the private modifier, so code in the same package can read or replace
     * it directly, bypassing the accessor pair below.
     */
    MemberinfoData memberinfo;
    private String Subject;
    /**
     * Kept apart from StartTime, as cCreateTime and cEndTime are kept apart from CreateTime and
     * EndTime; nothing here keeps the pairs consistent.
     */
    private String cStartTime;
    private String CastID;
    private String Country;
    private String cCreateTime;
    private String MemberID;
    private String LogoSrc;
    private String Redirect;
    private String LocationID;
    private String Duration;
    private String Address;
    private String CreateTime;
    private String SlideID;
    /**
     * Latitude and Longitude are stored as text, so a null or non-numeric value is accepted
     * unchanged and any parsing must handle both.
     */
    private String Latitude;
    private String ManualEnd;
    private String Longitude;
    private String EndTime;
    private String Disorder;
    private String StartTime;
    private String cEndTime;

    /**
     * Returns null until setPicture is called, since no field here gets an initial value.
     */
    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getMallName() {
        return MallName;
    }

    public void setMallName(String mallName) {
        MallName = mallName;
    }

    /**
     * Returns the stored object itself, so changes made through it are seen by every holder of
     * this BinnerData.
     */
    public MemberinfoData getMemberinfo() {
        return memberinfo;
    }

    public void setMemberinfo(MemberinfoData memberinfo) {
        this.memberinfo = memberinfo;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    /**
     * Accessors for the c-prefixed fields keep the lowercase c right after get and set, matching
     * the field names.
     */
    public String getcStartTime() {
        return cStartTime;
    }

    public void setcStartTime(String cStartTime) {
        this.cStartTime = cStartTime;
    }

    public String getCastID() {
        return CastID;
    }

    public void setCastID(String castID) {
        CastID = castID;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getcCreateTime() {
        return cCreateTime;
    }

    public void setcCreateTime(String cCreateTime) {
        this.cCreateTime = cCreateTime;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getLogoSrc() {
        return LogoSrc;
    }

    public void setLogoSrc(String logoSrc) {
        LogoSrc = logoSrc;
    }

    public String getRedirect() {
        return Redirect;
    }

    public void setRedirect(String redirect) {
        Redirect = redirect;
    }

    public String getLocationID() {
        return LocationID;
    }

    public void setLocationID(String locationID) {
        LocationID = locationID;
    }

    /**
     * Duration is text, and this class fixes no unit for it.
     */
    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getSlideID() {
        return SlideID;
    }

    public void setSlideID(String slideID) {
        SlideID = slideID;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getManualEnd() {
        return ManualEnd;
    }

    public void setManualEnd(String manualEnd) {
        ManualEnd = manualEnd;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getDisorder() {
        return Disorder;
    }

    public void setDisorder(String disorder) {
        Disorder = disorder;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getcEndTime() {
        return cEndTime;
    }

    /**
     * Like every setter here, assigns without validation, so a later call overwrites the earlier
     * value and null is stored as is.
     */
    public void setcEndTime(String cEndTime) {
        this.cEndTime = cEndTime;
    }


}
