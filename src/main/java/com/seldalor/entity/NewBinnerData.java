/*
 * Plain holder of twenty-four String fields: a picture and redirect, start, end and creation
 * times, a type and member, and a location with country, address and coordinates. It also holds a
 * subject, mall, brand and logo, plus a second set of times, a duration and a manual-end value.
 * Each field has a getter and setter that return or assign it unchanged. No value is parsed,
 * checked or defaulted here, and every field is null until set.
 */
package com.seldalor.entity;

public class NewBinnerData {
    private String SlideID;
    private String CastID;
    private String Picture;
    private String Redirect;
    /**
     * StartTime and EndTime are separate from cStartTime and cEndTime below, and nothing here
     * keeps the two sets in step.
     */
    private String StartTime;
    private String EndTime;
    private String Disorder;
    private String CreateTime;
    private String Type;
    private String MemberID;
    private String LocationID;
    private String Country;
    private String Address;
    /**
     * Coordinates are stored as text. A caller needing numbers must parse them, and
     * Double.parseDouble throws on null or non-numeric text.
     */
    private String Longitude;
    private String Latitude;
    private String Subject;
    private String MallName;
    private String Brand;
    private String LogoSrc;
    private String cCreateTime;
    private String cStartTime;
    /**
     * Held as text with no unit stated anywhere in this class.
     */
    private String Duration;
    private String cEndTime;
    private String ManualEnd;

    public String getSlideID() {
        return SlideID;
    }

    /**
     * Setters store the argument as given, null included.
     */
    public void setSlideID(String slideID) {
        SlideID = slideID;
    }

    public String getCastID() {
        return CastID;
    }

    public void setCastID(String castID) {
        CastID = castID;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public String getRedirect() {
        return Redirect;
    }

    public void setRedirect(String redirect) {
        Redirect = redirect;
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

    public String getDisorder() {
        return Disorder;
    }

    public void setDisorder(String disorder) {
        Disorder = disorder;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getLocationID() {
        return LocationID;
    }

    public void setLocationID(String locationID) {
        LocationID = locationID;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getMallName() {
        return MallName;
    }

    public void setMallName(String mallName) {
        MallName = mallName;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getLogoSrc() {
        return LogoSrc;
    }

    public void setLogoSrc(String logoSrc) {
        LogoSrc = logoSrc;
    }

    /**
     * Accessor names for the fields starting with a lowercase c are get or set followed by the
     * field name unchanged.
     */
    public String getcCreateTime() {
        return cCreateTime;
    }

    public void setcCreateTime(String cCreateTime) {
        this.cCreateTime = cCreateTime;
    }

    public String getcStartTime() {
        return cStartTime;
    }

    public void setcStartTime(String cStartTime) {
        this.cStartTime = cStartTime;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getcEndTime() {
        return cEndTime;
    }

    public void setcEndTime(String cEndTime) {
        this.cEndTime = cEndTime;
    }

    public String getManualEnd() {
        return ManualEnd;
    }

    public void setManualEnd(String manualEnd) {
        ManualEnd = manualEnd;
    }
}
