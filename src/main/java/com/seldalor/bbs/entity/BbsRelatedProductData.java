/*
 * Carries a product linked to a forum post and is serializable so it can be passed whole. From its
 * raw fields it derives a display price, a preferred picture URL and a share URL.
 */
package com.seldalor.bbs.entity;

import android.text.TextUtils;

import com.seldalor.activity.ApiEndpoints;

import java.io.Serializable;

public class BbsRelatedProductData implements Serializable
{
    private static final long serialVersionUID = 1990256114104271727L;
    /**
     * Prefixed to the price only in getFinalPrice; getOriginFinalPrice returns the bare value.
     */
    private static final String FinalPriceUtil = "￥";
    private String ActivityLogo;
    private String ProductID;
    private String Subject;
    private String FirstPicture;
    private String FirstPictureWebp;
    private String FinalPrice;
    
    public BbsRelatedProductData()
    {
        // Starts as an empty string, so getActivityLogo returns "" rather than null when no logo
        // is set.
        ActivityLogo = "";
    }
    
    public String getActivityLogo()
    {
        return ActivityLogo;
    }
    
    public String getProductID()
    {
        return ProductID;
    }
    
    public void setProductID(String productID)
    {
        ProductID = productID;
    }
    
    public String getSubject()
    {
        return Subject;
    }
    
    public void setSubject(String subject)
    {
        Subject = subject;
    }
    
    public String getFinalPrice()
    {
        return FinalPriceUtil + FinalPrice;
    }
    
    public String getOriginFinalPrice()
    {
        return FinalPrice;
    }
    
    public void setFinalPrice(String finalPrice)
    {
        FinalPrice = finalPrice;
    }
    
    /**
     * Picks the WebP picture when present and falls back to FirstPicture when WebP is null or
     * empty; if both are null the result is null.
     */
    public String getFirstPictureWebpFirst()
    {
        return TextUtils.isEmpty(this.FirstPictureWebp) ? this.FirstPicture
                : this.FirstPictureWebp;
    }
    
    /**
     * Built from ProductID alone through ApiEndpoints, so ProductID must be set first.
     */
    public String getShareWapUrl()
    {
        return ApiEndpoints.getWebappDetailsUrl(ProductID);
    }
}
