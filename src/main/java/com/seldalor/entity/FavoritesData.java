/*
 * Models one favorited product entry as display strings: pictures, prices, stock, counts, shipping
 * origin, and the poster's avatar and nickname. Values are stored and returned as they are,
 * without parsing, and only two methods derive anything. getShareWapUrl builds a share link from
 * ProductID through ApiEndpoints, and getThumbUrl picks the first entry of the comma-separated
 * thumbnail list.
 */
package com.seldalor.entity;

import android.text.TextUtils;

import com.seldalor.activity.ApiEndpoints;

public class FavoritesData {
    private String Pictures;
    private String FinalPrice;
    private String Stock;
    private String Favorites;
    private String ConsultNum;
    private String ProductID;
    /**
     * Kept as a plain string; nothing in this class parses it as a time.
     */
    private String CreateTimeStamp;
    private String Subject;
    private String IsFavorite;
    private String Utm_Source;
    private String PicturesThumb;   //小图路径字符串,逗号分隔
    private String MemberID;

    private String Avatar;          //头像路径字符串
    private String NickName;        //昵称

    public String getTransportation() {
        return Transportation;
    }

    public void setTransportation(String transportation) {
        this.Transportation = transportation;
    }

    public String getPostFromCountry() {
        return PostFromCountry;
    }

    public void setPostFromCountry(String postFromCountry) {
        this.PostFromCountry = postFromCountry;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        this.Country = country;
    }

    private String Country;         //配货国
    private String PostFromCountry; //发货国
    private String Transportation;  //运输方式

    public String getCastStatus() {
        return CastStatus;
    }

    public void setCastStatus(String castStatus) {
        CastStatus = castStatus;
    }

    private String CastStatus;

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getPicturesThumb() {
        return PicturesThumb;
    }

    public void setPicturesThumb(String picturesThumb) {
        PicturesThumb = picturesThumb;
    }

    public String getFreeTax() {
        return FreeTax;
    }

    public void setFreeTax(String freeTax) {
        FreeTax = freeTax;
    }

    /**
     * FreeTax and FreeShipping are raw strings with no boolean helper here, so callers compare the
     * values themselves.
     */
    public String getFreeShipping() {
        return FreeShipping;
    }

    public void setFreeShipping(String freeShipping) {
        FreeShipping = freeShipping;
    }

    private String FreeTax;
    private String FreeShipping;

    public String getMarkdownText() {
        return MarkdownText;
    }

    /**
     * MarkdownText has a getter only, so nothing in this class assigns it.
     */
    private String MarkdownText;
    /**
     * IsValid and Status are raw strings; no method here interprets their values.
     */
    private String IsValid;
    private String Status;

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

    public String getPictures() {
        return Pictures;
    }

    public void setPictures(String pictures) {
        Pictures = pictures;
    }

    public String getFinalPrice() {
        return FinalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        FinalPrice = finalPrice;
    }

    public String getStock() {
        return Stock;
    }

    public void setStock(String stock) {
        Stock = stock;
    }

    public String getFavorites() {
        return Favorites;
    }

    public void setFavorites(String favorites) {
        Favorites = favorites;
    }

    public String getConsultNum() {
        return ConsultNum;
    }

    public void setConsultNum(String consultNum) {
        ConsultNum = consultNum;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getCreateTimeStamp() {
        return CreateTimeStamp;
    }

    public void setCreateTimeStamp(String createTimeStamp) {
        CreateTimeStamp = createTimeStamp;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getIsFavorite() {
        return IsFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        IsFavorite = isFavorite;
    }

    public String getUtm_Source() {
        return Utm_Source;
    }

    public void setUtm_Source(String utm_Source) {
        Utm_Source = utm_Source;
    }

    public String getIsValid() {
        return IsValid;
    }

    public void setIsValid(String isValid) {
        IsValid = isValid;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    /**
     * Stored separately from FinalPrice; neither price is parsed or compared in this class.
     */
    private String SoldPrice;

    public String getSoldPrice() {
        return SoldPrice;
    }

    public void setSoldPrice(String soldPrice) {
        SoldPrice = soldPrice;
    }

    public String getActivityLogo() {
        return ActivityLogo;
    }

    /**
     * Defaults to an empty string, and there is no setter, so getActivityLogo returns "" unless
     * the field is assigned without an accessor.
     */
    private String ActivityLogo = "";

    /**
     * Computed on each call from the current ProductID with nothing cached, so a later
     * setProductID changes the link.
     */
    public String getShareWapUrl() {
        return ApiEndpoints.getWebappDetailsUrl(this.ProductID);
    }

    /**
     * 取第一张缩略图,没有缩略图时返回空字符串
     */
    public String getThumbUrl() {
        // Example: "a_s.jpg,b_s.jpg" gives "a_s.jpg", a single path without commas comes back
        // whole, and null or empty thumbnails give "".
        String url = "";
        //这里可能是null或empty,都需要保护
        String thumb = getPicturesThumb();
        if (!TextUtils.isEmpty(thumb)) {
            url = thumb.split(",")[0];
        }
        return url;
    }


}
