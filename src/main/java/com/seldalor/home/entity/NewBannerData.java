/*
 * Carries one banner or slide entry, mostly as strings with plain getters and setters, plus a few
 * getters that add behaviour on read. getPictureWebpFirst picks between the two image addresses,
 * getHaimiScheme may log an analytics event before returning the scheme, and getRefererCode pulls
 * the hm_source query parameter out of the same scheme without logging. Because the class is
 * Serializable, all of its non-transient fields, memberinfo included, are written when an instance
 * is serialized.
 */
package com.seldalor.home.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;
import com.seldalor.HaitaoApplication;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.UserManager;
import com.seldalor.entity.MemberinfoData;

import java.io.Serializable;

public class NewBannerData implements Serializable {

    /**
     * Fixed serial version; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 轮播图ID
     */
    private String SlideID;
    /**
     * 轮播图名称
     */
    private String SlideName;
    /**
     * 渠道
     */
    private String Channel;
    /**
     * 直播ID
     */
    private String CastID;
    /**
     * 图片地址
     */
    private String Picture;
    /**
     * webp图片地址
     */
    private String PictureWebp;
    /**
     * 轮播图链接
     */
    private String Redirect;
    /**
     * Scheme
     */
    private String HaimiScheme;
    /**
     * 开始时间
     */
    private String StartTime;
    /**
     * 结束时间
     */
    private String EndTime;
    /**
     * 排序
     */
    private String Disorder;
    /**
     * 创建时间
     */
    private String CreateTime;
    /**
     * 类型
     */
    private String Type;
    /**
     * 会员ID
     */
    private String MemberID;
    /**
     * 地点ID
     */
    private String LocationID;
    /**
     * 国家
     */
    private String Country;
    /**
     * 地址
     */
    private String Address;
    /**
     * 经度
     */
    private String Longitude;
    /**
     * 纬度
     */
    private String Latitude;


    /**
     * 直播主题
     */
    private String Subject;
    /**
     * 商场名称
     */
    private String MallName;
    /**
     * 品牌
     */
    private String Brand;
    /**
     * Logo地址
     */
    private String LogoSrc;
    /**
     * These five values have plain getters and setters, and the only other place this class reads
     * them is toString.
     */
    private String cCreateTime;
    private String cStartTime;
    private String Duration;
    private String cEndTime;
    private String ManualEnd;

    /**
     * 会员信息
     */
    private MemberinfoData memberinfo;
    /**
     * 场景
     */
    private String Scene;

    public String getSlideName() {
        return SlideName;
    }

    public void setSlideName(String slideName) {
        SlideName = slideName;
    }

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    public MemberinfoData getMemberinfo() {
        return memberinfo;
    }

    public void setMemberinfo(MemberinfoData memberinfo) {
        this.memberinfo = memberinfo;
    }

    /**
     * Every call counts as one analytics event when the current user is a newcomer and Scene is
     * Newcomer, so calling this repeatedly logs repeatedly.
     */
    public String getHaimiScheme() {
        // The literal-first equals keeps a null Scene from throwing; the newcomer check runs
        // first, so a non-newcomer never reaches the Scene comparison.
        if(UserManager.getInstance().isNewcomer() && "Newcomer".equals(Scene)){
            AnalyticsHelper.onEventWithLog(HaitaoApplication.getContext(),"spree_shopping_newpeopleAD");
        }
        return HaimiScheme;
    }

    public void setHaimiScheme(String haimiScheme) {
        HaimiScheme = haimiScheme;
    }

    public String getSlideID() {
        return SlideID;
    }

    public void setSlideID(String slideID) {
        SlideID = slideID;
    }

    public String getCastID() {
        return CastID;
    }

    public void setCastID(String castID) {
        CastID = castID;
    }

    /**
     * Picture and PictureWebp have no setters or other getters in this class and are read only
     * here.
     */
    public String getPictureWebpFirst() {
        // Falls back to Picture when PictureWebp is null or empty; for example, PictureWebp "" and
        // Picture "a.jpg" gives "a.jpg".
        return TextUtils.isEmpty(PictureWebp) ? Picture : PictureWebp;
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

    public String getScene() {
        return Scene;
    }

    public void setScene(String scene) {
        Scene = scene;
    }

    /**
     * Lists most fields for logging but leaves out SlideName, Channel, PictureWebp, HaimiScheme,
     * memberinfo and Scene, so those never appear in this output.
     */
    @Override
    public String toString() {
        return "NewBinnerData [SlideID=" + SlideID + ", CastID=" + CastID + ", Picture="
                + Picture + ", Redirect=" + Redirect + ", StartTime=" + StartTime
                + ", EndTime=" + EndTime + ", Disorder=" + Disorder + ", CreateTime="
                + CreateTime + ", Type=" + Type + ", MemberID=" + MemberID
                + ", LocationID=" + LocationID + ", Country=" + Country
                + ", Address=" + Address + ", Longitude=" + Longitude
                + ", Latitude=" + Latitude + ", Subject=" + Subject
                + ", MallName=" + MallName + ", Brand=" + Brand + ", LogoSrc="
                + LogoSrc + ", cCreateTime=" + cCreateTime + ", cStartTime="
                + cStartTime + ", Duration=" + Duration + ", cEndTime="
                + cEndTime + ", ManualEnd=" + ManualEnd + "]";
    }

    /**
     * 获取refererCode
     *
     * @return refererCode
     */
    public String getRefererCode() {
        // Stays the empty string when the scheme is empty or when parsing throws before the
        // assignment.
        String refererCode = "";
        if (!TextUtils.isEmpty(HaimiScheme)) {
            try {
                // The whole scheme is lower-cased before parsing, so the parameter name matches in
                // any case, but the returned value is lower-cased too: a scheme ending in
                // ?HM_SOURCE=Home yields "home".
                Uri parseUri = Uri.parse(HaimiScheme.toLowerCase());
                // Gives null when hm_source is absent, so callers can receive null rather than the
                // empty string; an opaque URI such as mailto:x makes this call throw, which the
                // catch turns into the empty result.
                refererCode = parseUri.getQueryParameter("hm_source");
            } catch (Exception e) {
                // Failures are only logged and never rethrown.
                DebugLog.e(this.getClass().getSimpleName(), e.getMessage(), e);
            }
        }
        return refererCode;
    }
}
