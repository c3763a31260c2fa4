/*
 * Serializable record of one shop's detail: identity, branding, location, contact details,
 * creation time, shipping threshold, certificate images and status. Every value, numeric-looking
 * ones included, is stored and returned as a String, so callers parse whatever they need. The
 * class has getters only. Its fields are package-private, so they can be assigned only from this
 * package or from outside the shown methods. Each getter returns its field unchanged, and a field
 * that was never set comes back as null.
 */
package com.seldalor.seller.entity;

import java.io.Serializable;

public class SellerShopDetailData implements Serializable {
    /**
     * Field names start with a capital letter and match their getter names one for one; rename
     * both together.
     */
    String MallID;
    String MallName;
    String MallType;
    String OwnerID;
    String LogoSrc;
    String Slogan;
    String Introduction;
    /**
     * Coordinates are text, so an empty or malformed value reaches callers unchanged and must be
     * checked before parsing to a number.
     */
    String Longitude;
    String Latitude;
    String Country;
    String Address;
    String CorpName;
    String ContactPerson;
    String ContactQQ;
    String ContactEmail;
    String ContactPhone;
    String ContactWeiXin;
    String CreateTime;
    /**
     * Favorites and FreePostAbove are strings too; treat null or empty as absent rather than zero.
     */
    String Favorites;
    String FreePostAbove;
    String YinYeZhiZhao;
    String ShuiWuZheng;
    String ZhiLiangZheng;
    String PinPaiShouQuan;
    String OtherCert;
    String SignImages;
    String Status;

    public String getMallID() {
        return MallID;
    }

    public String getMallName() {
        return MallName;
    }

    public String getMallType() {
        return MallType;
    }

    public String getOwnerID() {
        return OwnerID;
    }

    public String getLogoSrc() {
        return LogoSrc;
    }

    public String getSlogan() {
        return Slogan;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getCountry() {
        return Country;
    }

    public String getAddress() {
        return Address;
    }

    public String getCorpName() {
        return CorpName;
    }

    public String getContactPerson() {
        return ContactPerson;
    }

    public String getContactQQ() {
        return ContactQQ;
    }

    public String getContactEmail() {
        return ContactEmail;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public String getContactWeiXin() {
        return ContactWeiXin;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getFavorites() {
        return Favorites;
    }

    public String getFreePostAbove() {
        return FreePostAbove;
    }

    public String getYinYeZhiZhao() {
        return YinYeZhiZhao;
    }

    public String getShuiWuZheng() {
        return ShuiWuZheng;
    }

    public String getZhiLiangZheng() {
        return ZhiLiangZheng;
    }

    public String getPinPaiShouQuan() {
        return PinPaiShouQuan;
    }

    public String getOtherCert() {
        return OtherCert;
    }

    public String getSignImages() {
        return SignImages;
    }

    public String getStatus() {
        return Status;
    }

}
