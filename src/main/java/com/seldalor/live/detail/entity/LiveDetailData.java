/*
 * Plain data record for one live broadcast's detail. Every value is kept as a String, including
 * counts, coordinates, timestamps and status flags; the one exception is the seller, held as a
 * SellerInfo object. Getters and setters read and write the fields directly, with no parsing,
 * validation or defaults. A field that was never set returns null. The one accessor with a side
 * effect is getIsFollow, which writes a debug log line on each call.
 */
package com.seldalor.live.detail.entity;

import com.seltanor.common.log.DebugLog;
import com.seldalor.entity.SellerInfo;

public class LiveDetailData {
    /**
     * Simple class name, used as the log tag by getIsFollow.
     */
    public static final String TAG = LiveDetailData.class.getSimpleName();
    private String LocationID;
    private String Address;
    private String Brand;
    private String Duration;
    private String MallName;
    private String CastID;
    private String Country;
    private String MemberID;
    /**
     * Held by reference. getSeller returns this same object, so changes made through it show up in
     * this record.
     */
    private SellerInfo Seller;
    private String Subject;
    /**
     * A count stored as text. Callers that need a number must parse it and handle null or
     * non-numeric values themselves.
     */
    private String ViewNum;
    /**
     * @Fields Longitude: 经度
     */
    private String Longitude;
    /**
     * @Fields Latitude: 纬度
     */
    private String Latitude;
    /**
     * Each time appears twice, as a text time and as a timestamp string. Neither is derived from
     * the other, so setting one leaves its partner unchanged and callers must keep the pair in
     * step.
     */
    private String CreateTime;
    private String CreateTimeStamp;
    private String EndTime;
    private String EndTimeStamp;
    /**
     * Status values and the follow flag are raw strings. Any comparison, such as against "true",
     * is done by callers on the exact text.
     */
    private String CastStatus;
    private String IsFollow;
    /**
     * Product count as text, with no numeric check here.
     */
    private String ProductNum;
    private String LogoSrc;
    private String StartTimeStamp;
    private String StartTime;
    private String ManualEnd;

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
        // Logs on every read, including when the value is null, which produces "isFollowednull".
        DebugLog.i(TAG, "isFollowed" + IsFollow);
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

    /**
     * Returns the stored reference, not a copy.
     */
    public SellerInfo getSeller() {
        return Seller;
    }

    public void setSeller(SellerInfo seller) {
        Seller = seller;
    }
}
