/*
 * Serializable product record with twenty-three private String fields. Most fields are read and
 * written through plain accessor pairs, while the two picture getters choose between a WebP
 * address and a plain one. The two WebP fields and the two plain picture fields have no setters in
 * this class.
 */
package com.seldalor.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class ProductsItem implements Serializable{
    private String Postage;
    private String Specifics;
    private String LimitBuy;
    private String FreeShipping;
    private String FreeTax;
    private String Subject;
    private String CastID;
    private String SaleTime;
    private String Stock;
    private String Category;
    private String CreateTime;
    private String FinalPrice;
    private String ProductID;
    private String SelloutRisk;
    private String Downpay;
    private String EndBuy;
    private String ConsultNum;
    private String PicturesThumb;
    /**
     * Preferred over PicturesThumb whenever it is non-empty; see getPicturesThumb.
     */
    private String PicturesThumbWebp;
    private String Pictures;
    /**
     * Preferred over Pictures whenever it is non-empty; see getPictures.
     */
    private String PicturesWebp;
    private String Status;
    private String MemberID;
    /**
     * TextUtils.isEmpty treats null and "" alike, so either one falls back to PicturesThumb; for
     * example WebP "" with plain "a.jpg" returns "a.jpg", and a non-empty WebP wins even if the
     * plain value is set. If both are null the result is null.
     */
    public String getPicturesThumb() {
    	if(TextUtils.isEmpty(PicturesThumbWebp)){
    		return PicturesThumb;
    	}else{
    		return PicturesThumbWebp;
    	}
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

    public String getCastID() {
        return CastID;
    }
    public void setCastID(String castID) {
        CastID = castID;
    }
    public String getCategory() {
        return Category;
    }
    public void setCategory(String category) {
        Category = category;
    }
    /**
     * Returns the price text as stored; Downpay and Postage are kept separately and not added in.
     */
    public String getFinalPrice() {
        return FinalPrice;
    }
    public void setFinalPrice(String finalPrice) {
        FinalPrice = finalPrice;
    }
    public String getDownpay() {
        return Downpay;
    }
    public void setDownpay(String downpay) {
        Downpay = downpay;
    }
    public String getPostage() {
        return Postage;
    }
    public void setPostage(String postage) {
        Postage = postage;
    }


    /**
     * Same rule as getPicturesThumb: a non-empty PicturesWebp is returned, otherwise Pictures as
     * stored, which may itself be null or empty.
     */
    public String getPictures() {
    	if(TextUtils.isEmpty(PicturesWebp)){
    		return Pictures;
    	}else{
    		return PicturesWebp;
    	}
    }

    public String getSpecifics() {
        return Specifics;
    }
    public void setSpecifics(String specifics) {
        Specifics = specifics;
    }

    public String getFreeShipping() {
        return FreeShipping;
    }
    public void setFreeShipping(String freeShipping) {
        FreeShipping = freeShipping;
    }

    public String getFreeTax() {
        return FreeTax;
    }
    public void setFreeTax(String freeTax) {
        FreeTax = freeTax;
    }

    /**
     * Stock and LimitBuy are text; they must be parsed before any numeric comparison.
     */
    public String getStock() {
        return Stock;
    }
    public void setStock(String stock) {
        Stock = stock;
    }
    public String getLimitBuy() {
        return LimitBuy;
    }
    public void setLimitBuy(String limitBuy) {
        LimitBuy = limitBuy;
    }
    public String getSelloutRisk() {
        return SelloutRisk;
    }
    public void setSelloutRisk(String selloutRisk) {
        SelloutRisk = selloutRisk;
    }
    public String getEndBuy() {
        return EndBuy;
    }
    public void setEndBuy(String endBuy) {
        EndBuy = endBuy;
    }
    public String getConsultNum() {
        return ConsultNum;
    }
    public void setConsultNum(String consultNum) {
        ConsultNum = consultNum;
    }

    public String getCreateTime() {
        return CreateTime;
    }
    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }
    public String getSaleTime() {
        return SaleTime;
    }
    public void setSaleTime(String saleTime) {
        SaleTime = saleTime;
    }
    public String getStatus() {
        return Status;
    }
    public void setStatus(String status) {
        Status = status;
    }
}
