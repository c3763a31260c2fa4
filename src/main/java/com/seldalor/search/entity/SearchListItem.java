/*
 * Serializable row for one product in search results. It holds ids, text, price, country, scheme
 * and picture URLs as strings. Picture getters prefer the webp URL when one is present. Monthly
 * sales can also be read as an int that falls back to 0.
 */
package com.seldalor.search.entity;

import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;

import java.io.Serializable;

public class SearchListItem implements Serializable {

    /**
     * Fixed at 1. Changing it stops earlier serialized instances from deserializing.
     */
    private static final long serialVersionUID = 1L;
    /**
     * ActivityLogo and SoldNum start as "" and have no setters here, so their getters return ""
     * rather than null until the fields are filled some other way.
     */
    private String ActivityLogo = "";

    public String getSoldNum() {
        return SoldNum;
    }

    private String SoldNum = "";
    private String HaimiScheme;
    private String Country;
    private String Type;
    private String Pictures;
    private String FinalPrice;
    private String PostFromCountry;
    private String PicturesThumb;
    private String ProductID;
    private String MemberID;
    private String Subject;
    private String MallID;
    private String CastID;
    private String MonthSalesNum;
    private String PicturesWebp;
    private String PicturesThumbWebp;

    public String getMonthSalesNum() {
        return MonthSalesNum;
    }

    public void setMonthSalesNum(String monthSalesNum) {
        this.MonthSalesNum = monthSalesNum;
    }

    /**
     * Parses MonthSalesNum, returning 0 for null or empty. "12" gives 12. "1.5", "abc" or a value
     * beyond the int range throws inside the try, is logged and also gives 0.
     */
    public int getMonthSales() {
        int number = 0;
        try {
            if (!TextUtils.isEmpty(MonthSalesNum)) {
                number =  Integer.valueOf(MonthSalesNum);
            }
        } catch (Exception e) {
            DebugLog.e(getClass().getSimpleName(),e.getMessage(),e);
        }
        return number;
    }

    public String getActivityLogo() {
        return ActivityLogo;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getHaimiScheme() {
        return HaimiScheme;
    }

    public void setHaimiScheme(String haimiScheme) {
        HaimiScheme = haimiScheme;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    /**
     * Returns PicturesWebp when it is non-empty, otherwise Pictures. setPictures only sets the
     * fallback, so a present webp URL still wins.
     */
    public String getPictures() {
        if (!TextUtils.isEmpty(PicturesWebp)) {
            return PicturesWebp;
        }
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

    /**
     * The same webp-first rule as getPictures, applied to the thumbnail pair.
     */
    public String getPicturesThumb() {
        if (!TextUtils.isEmpty(PicturesThumbWebp)) {
            return PicturesThumbWebp;
        }
        return PicturesThumb;
    }

    public void setPicturesThumb(String picturesThumb) {
        PicturesThumb = picturesThumb;
    }

    public String getPostFromCountry() {
        return PostFromCountry;
    }

    public void setPostFromCountry(String postFromCountry) {
        PostFromCountry = postFromCountry;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getMallID() {
        return MallID;
    }

    public void setMallID(String mallID) {
        MallID = mallID;
    }

    public String getCastID() {
        return CastID;
    }

    public void setCastID(String castID) {
        CastID = castID;
    }
}
