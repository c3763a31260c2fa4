/*
 * Describes one live cast as a serializable record of mostly string fields: its identity, status,
 * schedule, place, seller, follow flag and featured products. TaoLiveListItemView reads it to fill
 * a list row, and passes the whole list of these records to the detail screen inside an Intent.
 * Because of that, every field type, including SellerInfo, ProductsItem and IdentifyTag, must also
 * be serializable for the list to travel through the Intent. The one derived value, the share URL,
 * is built from CastID on every call rather than stored.
 */
package com.seldalor.live.list.entity;

import com.seldalor.activity.ApiEndpoints;
import com.seldalor.entity.ProductsItem;
import com.seldalor.entity.SellerInfo;
import com.seldalor.userhome.entity.IdentifyTag;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * [淘直播首页列表item项]<br/>
 *
 */
public class LiveListItem implements Serializable {

    /**
     * Identifies the cast; it goes to the detail screen as the "CastID" extra and is the only
     * input to getShareWapUrl.
     */
    private String CastID;
    /**
     * The list row checks this against "WAITING", "CASTING" and "ENDED"; any other value, or null,
     * leaves the row's time text unchanged.
     */
    private String CastStatus;
    /**
     * Sent to the detail screen as "FollowUID", separately from the seller's own MemberID, which
     * the avatar click uses.
     */
    private String MemberID;
    private String LocationID;
    private String Address;
    /**
     * Coordinates are primitives, so they read 0.0 when the data never set them.
     */
    private double Longitude;
    private double Latitude;
    private String Subject;
    private String MallName;
    private String Brand;
    private String LogoSrc;
    private String CreateTime;
    private String StartTime;
    private String Duration;
    private String EndTime;
    private String ManualEnd;
    /**
     * Kept as strings; the row formats StartTimeStamp as a yyyy-MM-dd date once the cast has
     * ended.
     */
    private String StartTimeStamp;
    /**
     * Passed to the remaining-time formatter while the cast is running, and to the detail screen
     * as "endTime".
     */
    private String EndTimeStamp;
    /**
     * The detail screen's "country" extra comes from the seller's country, not from this field.
     */
    private String Country;// 直播关联国家

    /**
     * Must be non-null for a row click to open the detail screen, because that handler reads
     * several seller fields.
     */
    private SellerInfo Seller; // 店铺用户信息
    /**
     * The row shows at most the first three entries; any later entries are carried along but not
     * displayed.
     */
    private ArrayList<ProductsItem> Products;
    private String ViewNum;
    private String ProductNum;
    /**
     * Passed unchanged to the detail screen as the "guanzhu" extra.
     */
    private String IsFollow;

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

    public ArrayList<ProductsItem> getProducts() {
        return Products;
    }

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
        this.CastID = castID;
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

    /**
     * Declared after the accessors, but it is an ordinary instance field like the others.
     */
    private IdentifyTag IdentifyTag;

    public IdentifyTag getIdentifyTag() {
        return IdentifyTag;
    }

    public void setIdentifyTag(IdentifyTag identifyTag) {
        this.IdentifyTag = identifyTag;
    }

    /**
     * 淘直播，详情页分享URL地址
     */
    public String getShareWapUrl() {
        // Computed on each call from the current CastID, so it follows any later setCastID.
        return ApiEndpoints.getCastDetailPageUrl(CastID);
    }
}
