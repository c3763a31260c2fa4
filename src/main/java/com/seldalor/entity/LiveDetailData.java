/*
 * Detail record for one broadcast, grouping location, schedule, counters and seller info; every
 * field except Seller is a String, and all getters and setters pass values through unchanged. The
 * class has no logic linking fields, so changing one value never updates another.
 */
package com.seldalor.entity;

public class LiveDetailData {
    /**
     * Address, Country, LocationID, Latitude and Longitude together describe where the broadcast
     * is; the coordinates are strings, so any map or distance use must parse them and handle null
     * or malformed text.
     */
    private String Address;

    private String Brand;

    private String CastID;

    private String CastStatus;

    private String Country;

    /**
     * Create, start and end times each appear twice, as a time string and a separate stamp string;
     * each setter updates only one of the pair, so callers that change one should set the other
     * too.
     */
    private String CreateTime;

    private String CreateTimeStamp;

    /**
     * Duration is stored as text and is not computed here from the start and end values.
     */
    private String Duration;

    private String EndTime;

    private String EndTimeStamp;

    /**
     * IsFollow is a string rather than a boolean; the class applies no rule to its content, so
     * callers decide how to read it.
     */
    private String IsFollow;

    private String Latitude;

    private String LocationID;

    private String LogoSrc;

    private String Longitude;

    private String MallName;

    /**
     * ManualEnd is a raw string with no interpretation here.
     */
    private String ManualEnd;

    private String MemberID;

    /**
     * ProductNum and ViewNum are counts held as strings; parse them before doing arithmetic, and
     * expect null when they are absent.
     */
    private String ProductNum;

    private String StartTime;

    private String StartTimeStamp;

    private String Subject;

    private String ViewNum;

    /**
     * Seller is the only nested object; getSeller returns the stored instance, so changes made to
     * it show up in this record.
     */
    private SellerInfo Seller;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getCastID() {
        return CastID;
    }

    public void setCastID(String castID) {
        CastID = castID;
    }

    public String getCastStatus() {
        return CastStatus;
    }

    public void setCastStatus(String castStatus) {
        CastStatus = castStatus;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreateTimeStamp() {
        return CreateTimeStamp;
    }

    public void setCreateTimeStamp(String createTimeStamp) {
        CreateTimeStamp = createTimeStamp;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getEndTimeStamp() {
        return EndTimeStamp;
    }

    public void setEndTimeStamp(String endTimeStamp) {
        EndTimeStamp = endTimeStamp;
    }

    public String getIsFollow() {
        return IsFollow;
    }

    public void setIsFollow(String isFollow) {
        IsFollow = isFollow;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLocationID() {
        return LocationID;
    }

    public void setLocationID(String locationID) {
        LocationID = locationID;
    }

    public String getLogoSrc() {
        return LogoSrc;
    }

    public void setLogoSrc(String logoSrc) {
        LogoSrc = logoSrc;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getMallName() {
        return MallName;
    }

    public void setMallName(String mallName) {
        MallName = mallName;
    }

    public String getManualEnd() {
        return ManualEnd;
    }

    public void setManualEnd(String manualEnd) {
        ManualEnd = manualEnd;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getProductNum() {
        return ProductNum;
    }

    public void setProductNum(String productNum) {
        ProductNum = productNum;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getStartTimeStamp() {
        return StartTimeStamp;
    }

    public void setStartTimeStamp(String startTimeStamp) {
        StartTimeStamp = startTimeStamp;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getViewNum() {
        return ViewNum;
    }

    public void setViewNum(String viewNum) {
        ViewNum = viewNum;
    }

    public SellerInfo getSeller() {
        return Seller;
    }

    public void setSeller(SellerInfo seller) {
        Seller = seller;
    }
}
