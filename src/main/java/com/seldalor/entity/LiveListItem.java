/*
 * Holds one entry of a live listing: text properties, a SellerInfo reference, a list of
 * ProductsItem records and a coordinate pair, each behind a plain getter and setter. Nothing is
 * computed or checked, and times, duration and timestamps are stored separately, never derived
 * from one another. Object fields start null, while the two double coordinates start at 0.0.
 */
package com.seldalor.entity;

import java.util.ArrayList;

public class LiveListItem{
    public String getProductNum() {
        return ProductNum;
    }

    public void setProductNum(String productNum) {
        ProductNum = productNum;
    }

    public String getViewNum() {
        return ViewNum;
    }

    public void setViewNum(String viewNum) {
        ViewNum = viewNum;
    }

    /**
     * As in the other setters, the parameter differs from the field only in letter case, which is
     * why the assignment needs no this qualifier.
     */
    public void setCountry(String country) {
        Country = country;
    }
    public String getCountry() {
        return Country;
    }

    public String getIsFollow() {
        return IsFollow;
    }

    public void setIsFollow(String isFollow) {
        IsFollow = isFollow;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through the result
     * changes this entry; a null return means setProducts was never called or was given null,
     * which differs from an empty list.
     */
    public ArrayList<ProductsItem> getProducts() {
        return Products;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list also show
     * up here.
     */
    public void setProducts(ArrayList<ProductsItem> products) {
        Products = products;
    }

    public SellerInfo getSeller() {
        return Seller;
    }

    public void setSeller(SellerInfo seller) {
        Seller = seller;
    }

    public String getCastStatus() {
        return CastStatus;
    }

    public void setCastStatus(String castStatus) {
        CastStatus = castStatus;
    }

    public String getCastID() {
        return CastID;
    }

    public void setCastID(String castID) {
        CastID = castID;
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

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    /**
     * Longitude and Latitude are primitive doubles, so an entry whose coordinates were never set
     * reads 0.0 and 0.0, which looks the same as a real point at that spot; no range check holds
     * values within 180 or 90 degrees.
     */
    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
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

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    /**
     * Duration is text with no tie to StartTime or EndTime; changing StartTime leaves EndTime and
     * Duration as they were, so a caller needing them consistent updates all three.
     */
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

    public String getManualEnd() {
        return ManualEnd;
    }

    public void setManualEnd(String manualEnd) {
        ManualEnd = manualEnd;
    }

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

    private String Country;
    private String IsFollow;
    private String ProductNum;
    private String Brand;
    private String ViewNum;
    private ArrayList<ProductsItem> Products;
    private SellerInfo Seller;
    private String CastStatus;
    private String CastID;
    private String MemberID;
    private String LocationID;
    private String Address;
    private double Longitude;
    private double Latitude;
    private String Subject;
    private String MallName;
    private String LogoSrc;
    private String CreateTime;
    private String StartTime;
    private String Duration;
    private String EndTime;
    private String ManualEnd;
    private String StartTimeStamp;
    private String EndTimeStamp;
}
