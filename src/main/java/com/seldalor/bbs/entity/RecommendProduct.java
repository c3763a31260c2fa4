/*
 * Holds one recommended product as price, picture and ID text, and derives display values from
 * them: a price prefixed with the ￥ sign, and a detail-page URL that ApiEndpoints builds from the
 * product ID.
 */
package com.seldalor.bbs.entity;

import com.seldalor.activity.ApiEndpoints;

import java.io.Serializable;

public class RecommendProduct implements Serializable {
    /**
     * No method here writes this field, so it stays an empty string.
     */
    private String ActivityLogo = "";
    private static final String FinalPriceUtil = "￥";
    private String FinalPrice;
    private String Picture;
    private String ProductID;
    private String Subject;

    public RecommendProduct(String FinalPrice, String Picture, String ProductID) {
        this.FinalPrice = FinalPrice;
        this.Picture = Picture;
        this.ProductID = ProductID;
    }

    public String getActivityLogo() {
        return ActivityLogo;
    }

    public String getProductID() {
        return ProductID;
    }

    public String getSubject() {
        return Subject;
    }

    public String getFinalPrice() {
        // Example: FinalPrice "99" returns "￥99", while getOriginFinalPrice gives the bare "99".
        return FinalPriceUtil + FinalPrice;
    }

    public String getOriginFinalPrice() {
        return FinalPrice;
    }

    public String getPicture() {
        return Picture;
    }

    public String getWapUrl() {
        return ApiEndpoints.getProductDetailPageUrl(ProductID);
    }

}
