/*
 * Carries one shop product's properties as forty-seven String fields, each with a plain getter and
 * setter and no parsing, checks or defaults. The class declares no constructor, so a new object
 * starts with every field null and is filled one setter at a time. No setter touches any other
 * field. A toString joins every field into one line for logging.
 */
package com.seldalor.bbs.entity;

import java.io.Serializable;

public class ShopProductItem implements Serializable {

    /**
     * Kept as text, unlike the int ProductID of RelationProduct, so compare IDs across the two
     * types only after converting one side.
     */
    private String ProductID;
    private String MemberID;
    private String Subject;
    /**
     * Category, Country and BrandID are stored as given, and BrandName is not derived from BrandID
     * by anything here.
     */
    private String Category;
    private String Country;
    private String BrandID;
    private String BrandName;
    /**
     * The price-named fields from here through Downpay are all text with no rule tying them
     * together, so callers must parse them and handle null or non-numeric values themselves.
     */
    private String MarketPrice;
    private String DomesticPrice;
    private String FinalPrice;
    private String Downpay;
    /**
     * These postage-named values are independent strings, and setting one never recalculates
     * another.
     */
    private String Postage;
    private String PostAbroad;
    private String PostDomestic;
    private String PostAbroadDomestic;
    /**
     * Weight and PostWeight are stored separately and exactly as given, with no conversion between
     * them.
     */
    private String Weight;
    private String PostWeight;
    private String PostFrom;
    private String Transportation;
    /**
     * Transportation and TradeType are free text, and no allowed values are checked here.
     */
    private String TradeType;
    private String MadeIn;
    private String TaxID;
    private String AttrInfo;
    /**
     * Each picture field is a single string, and any list format inside it is left for callers to
     * split.
     */
    private String Pictures;
    private String SkuPictures;
    private String Specifics;
    /**
     * The property is spelled Descriptioin in the field, getter and setter alike, so any code
     * naming it must use that exact spelling.
     */
    private String Descriptioin;
    private String Tags;
    /**
     * Flag-named values such as FreeShipping, FreeTax and IsBook are raw text with no boolean
     * accessor, so each caller decides which values count as set.
     */
    private String FreeShipping;
    private String FreeTax;
    private String IsBook;
    /**
     * Stock, LimitBuy and SoldNum are text too, and no check relates them to each other.
     */
    private String Stock;
    private String LimitBuy;
    private String SoldNum;
    private String SelloutRisk;
    private String EndBuy;
    /**
     * SourceFrom, ConsultNum, Favorites and ViewNum are stored as given, and no method here
     * increments the count-named ones.
     */
    private String SourceFrom;
    private String ConsultNum;
    private String Favorites;
    private String ViewNum;
    /**
     * CreateTime and CreateTimeStamp, like SaleTime and SaleTimeStamp, are separate fields;
     * setting one never updates its partner, so set both when one changes.
     */
    private String CreateTime;
    private String SaleTime;
    /**
     * Status and CastStatus are independent strings, and no set of allowed values is checked here.
     */
    private String Status;
    private String CastStatus;
    private String CreateTimeStamp;
    private String SaleTimeStamp;
    /**
     * Like the other flag-named fields, this holds whatever text was set.
     */
    private String IsLive;

    public String getProductID() {
        return ProductID;
    }

    /**
     * Setters accept any value, including null or empty text, and overwrite the field with no side
     * effects.
     */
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

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getBrandID() {
        return BrandID;
    }

    public void setBrandID(String brandID) {
        BrandID = brandID;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public String getMarketPrice() {
        return MarketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        MarketPrice = marketPrice;
    }

    public String getDomesticPrice() {
        return DomesticPrice;
    }

    public void setDomesticPrice(String domesticPrice) {
        DomesticPrice = domesticPrice;
    }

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

    public String getPostAbroad() {
        return PostAbroad;
    }

    public void setPostAbroad(String postAbroad) {
        PostAbroad = postAbroad;
    }

    public String getPostDomestic() {
        return PostDomestic;
    }

    public void setPostDomestic(String postDomestic) {
        PostDomestic = postDomestic;
    }

    public String getPostAbroadDomestic() {
        return PostAbroadDomestic;
    }

    public void setPostAbroadDomestic(String postAbroadDomestic) {
        PostAbroadDomestic = postAbroadDomestic;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getPostWeight() {
        return PostWeight;
    }

    public void setPostWeight(String postWeight) {
        PostWeight = postWeight;
    }

    public String getPostFrom() {
        return PostFrom;
    }

    public void setPostFrom(String postFrom) {
        PostFrom = postFrom;
    }

    public String getTransportation() {
        return Transportation;
    }

    public void setTransportation(String transportation) {
        Transportation = transportation;
    }

    public String getTradeType() {
        return TradeType;
    }

    public void setTradeType(String tradeType) {
        TradeType = tradeType;
    }

    public String getMadeIn() {
        return MadeIn;
    }

    public void setMadeIn(String madeIn) {
        MadeIn = madeIn;
    }

    public String getTaxID() {
        return TaxID;
    }

    public void setTaxID(String taxID) {
        TaxID = taxID;
    }

    public String getAttrInfo() {
        return AttrInfo;
    }

    public void setAttrInfo(String attrInfo) {
        AttrInfo = attrInfo;
    }

    public String getPictures() {
        return Pictures;
    }

    public void setPictures(String pictures) {
        Pictures = pictures;
    }

    public String getSkuPictures() {
        return SkuPictures;
    }

    public void setSkuPictures(String skuPictures) {
        SkuPictures = skuPictures;
    }

    public String getSpecifics() {
        return Specifics;
    }

    public void setSpecifics(String specifics) {
        Specifics = specifics;
    }

    public String getDescriptioin() {
        return Descriptioin;
    }

    public void setDescriptioin(String descriptioin) {
        Descriptioin = descriptioin;
    }

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        Tags = tags;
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

    public String getIsBook() {
        return IsBook;
    }

    public void setIsBook(String isBook) {
        IsBook = isBook;
    }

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

    public String getSoldNum() {
        return SoldNum;
    }

    public void setSoldNum(String soldNum) {
        SoldNum = soldNum;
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

    public String getSourceFrom() {
        return SourceFrom;
    }

    public void setSourceFrom(String sourceFrom) {
        SourceFrom = sourceFrom;
    }

    public String getConsultNum() {
        return ConsultNum;
    }

    public void setConsultNum(String consultNum) {
        ConsultNum = consultNum;
    }

    public String getFavorites() {
        return Favorites;
    }

    public void setFavorites(String favorites) {
        Favorites = favorites;
    }

    public String getViewNum() {
        return ViewNum;
    }

    public void setViewNum(String viewNum) {
        ViewNum = viewNum;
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

    public String getCastStatus() {
        return CastStatus;
    }

    public void setCastStatus(String castStatus) {
        CastStatus = castStatus;
    }

    public String getCreateTimeStamp() {
        return CreateTimeStamp;
    }

    public void setCreateTimeStamp(String createTimeStamp) {
        CreateTimeStamp = createTimeStamp;
    }

    public String getSaleTimeStamp() {
        return SaleTimeStamp;
    }

    public void setSaleTimeStamp(String saleTimeStamp) {
        SaleTimeStamp = saleTimeStamp;
    }

    public String getIsLive() {
        return IsLive;
    }

    public void setIsLive(String isLive) {
        IsLive = isLive;
    }

    @Override
    public String toString() {
        // The output is labelled ShopProductData rather than with the class name, so search logs
        // for that label; fields appear in declaration order and null ones print as null.
        return "ShopProductData [ProductID=" + ProductID + ", MemberID="
                + MemberID + ", Subject=" + Subject + ", Category=" + Category
                + ", Country=" + Country + ", BrandID=" + BrandID
                + ", BrandName=" + BrandName + ", MarketPrice=" + MarketPrice
                + ", DomesticPrice=" + DomesticPrice + ", FinalPrice="
                + FinalPrice + ", Downpay=" + Downpay + ", Postage=" + Postage
                + ", PostAbroad=" + PostAbroad + ", PostDomestic="
                + PostDomestic + ", PostAbroadDomestic=" + PostAbroadDomestic
                + ", Weight=" + Weight + ", PostWeight=" + PostWeight
                + ", PostFrom=" + PostFrom + ", Transportation="
                + Transportation + ", TradeType=" + TradeType + ", MadeIn="
                + MadeIn + ", TaxID=" + TaxID + ", AttrInfo=" + AttrInfo
                + ", Pictures=" + Pictures + ", SkuPictures=" + SkuPictures
                + ", Specifics=" + Specifics + ", Descriptioin=" + Descriptioin
                + ", Tags=" + Tags + ", FreeShipping=" + FreeShipping
                + ", FreeTax=" + FreeTax + ", IsBook=" + IsBook + ", Stock="
                + Stock + ", LimitBuy=" + LimitBuy + ", SoldNum=" + SoldNum
                + ", SelloutRisk=" + SelloutRisk + ", EndBuy=" + EndBuy
                + ", SourceFrom=" + SourceFrom + ", ConsultNum=" + ConsultNum
                + ", Favorites=" + Favorites + ", ViewNum=" + ViewNum
                + ", CreateTime=" + CreateTime + ", SaleTime=" + SaleTime
                + ", Status=" + Status + ", CastStatus=" + CastStatus
                + ", CreateTimeStamp=" + CreateTimeStamp + ", SaleTimeStamp="
                + SaleTimeStamp + ", IsLive=" + IsLive + "]";
    }
}
