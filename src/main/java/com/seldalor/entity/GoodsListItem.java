/*
 * Holds one goods entry as mutable bean properties: nearly all are Strings, while SkuInfo,
 * AttrInfoArray and Recommend are lists and Mall is a nested MallData object. Each getter returns
 * its field as stored and each setter replaces it without checks, so prices, weights, stock, flags
 * and times all reach callers as text or null and must be converted and validated where they are
 * used.
 */
package com.seldalor.entity;

import java.util.ArrayList;

public class GoodsListItem {
    private String SignImages;
    /**
     * PostFromCountry and PostFrom are stored apart from Country, and none of them is filled in
     * from the others.
     */
    private String PostFromCountry;
    private String DepositStatus;
    private String DepositAmount;
    /**
     * The getter hands out the stored list itself, so adding or removing items through it changes
     * this object; it stays null until setSkuInfo is called.
     */
    private ArrayList<SkuInfoItem> SkuInfo;
    /**
     * AttrInfo and AttrInfoArray are independent, one text and one a list of AttrInfoItem; setting
     * either leaves the other untouched, so code reading both must cope with them disagreeing.
     */
    private String AttrInfo;
    private ArrayList<AttrInfoItem> AttrInfoArray;
    private String Signature;
    /**
     * Mall holds a MallData object while MallID is a separate String; nothing here ties the ID to
     * the object's content, so each must be set on its own.
     */
    private MallData Mall;
    /**
     * Recommend is shared by reference through its getter and setter, like the other lists in this
     * class.
     */
    private ArrayList<RecommendData> Recommend;
    private String MallID;
    private String Country;
    private String BrandID;
    private String BrandName;
    /**
     * MarketPrice, DomesticPrice and FinalPrice are three unrelated strings; no price is computed
     * from another here, so any comparison or discount figure has to parse them first, and a null
     * or non-numeric value passes through unchanged.
     */
    private String MarketPrice;
    private String DomesticPrice;
    /**
     * The Post fields and Postage are each stored separately, and no total is derived from them
     * here.
     */
    private String PostAbroad;
    private String PostDomestic;
    private String PostAbroadDomestic;
    /**
     * Weight and PostWeight are distinct text values with no conversion between them.
     */
    private String Weight;
    private String PostWeight;
    private String PostFrom;
    private String Transportation;
    /**
     * SkuPictures and Pictures are single strings rather than lists, so splitting them into
     * separate image references is left to callers.
     */
    private String SkuPictures;
    private String Tags;
    private String IsBook;
    private String Email;
    private String Name;
    private String Avatar;
    /**
     * createtimestamp and saletimestamp sit beside CreateTime and SaleTime as separate fields; all
     * are stored as received and none is derived from another, so code reading a time must choose
     * which field it relies on.
     */
    private String createtimestamp;
    /**
     * IsFollow, IsFavorite and IsBook are Strings, not booleans, so a check has to compare the
     * text and handle null.
     */
    private String IsFollow;
    private String NickName;
    private String CastStatus;
    private String ConsultNum;
    /**
     * Favorites and ConsultNum are text as well, so counting or sorting by them needs a parse that
     * tolerates null.
     */
    private String Favorites;
    private String IsFavorite;
    private String saletimestamp;
    private String ProductID;
    private String MemberID;
    private String Subject;
    private String CastID;
    private String Category;
    private String FinalPrice;
    private String Downpay;
    private String Postage;
    private String Pictures;
    private String Specifics;
    private String FreeShipping;
    private String FreeTax;
    /**
     * Stock and LimitBuy are text too; any purchase-quantity check must parse them, and a missing
     * value arrives as null rather than zero.
     */
    private String Stock;
    private String LimitBuy;
    private String SelloutRisk;
    private String EndBuy;
    private String CreateTime;
    private String SaleTime;
    private String Status;

    /**
     * Returns null until the matching setter runs, since no field is initialised at construction.
     */
    public String getSignImages() {
        return SignImages;
    }

    public void setSignImages(String signImages) {
        this.SignImages = signImages;
    }

    public String getPostFromCountry() {
        return PostFromCountry;
    }

    public void setPostFromCountry(String postFromCountry) {
        this.PostFromCountry = postFromCountry;
    }

    public String getDepositStatus() {
        return DepositStatus;
    }

    public void setDepositStatus(String depositStatus) {
        this.DepositStatus = depositStatus;
    }

    public String getDepositAmount() {
        return DepositAmount;
    }

    public void setDepositAmount(String depositAmount) {
        this.DepositAmount = depositAmount;
    }

    public ArrayList<SkuInfoItem> getSkuInfo() {
        return SkuInfo;
    }

    public void setSkuInfo(ArrayList<SkuInfoItem> skuInfo) {
        this.SkuInfo = skuInfo;
    }

    public String getAttrInfo() {
        return AttrInfo;
    }

    /**
     * The AttrInfoArray accessors sit between getAttrInfo and setAttrInfo; the setter assigns the
     * field without this, which still refers to the same field because the parameter name differs.
     */
    public ArrayList<AttrInfoItem> getAttrInfoArray() {
        return AttrInfoArray;
    }

    public void setAttrInfoArray(ArrayList<AttrInfoItem> attrInfoArray) {
        AttrInfoArray = attrInfoArray;
    }

    public void setAttrInfo(String attrInfo) {
        this.AttrInfo = attrInfo;
    }

    public String getSignature() {
        return Signature;
    }

    public void setSignature(String signature) {
        this.Signature = signature;
    }

    /**
     * Returns the stored MallData itself, so changes made through it show up in every holder of
     * this item.
     */
    public MallData getMall() {
        return Mall;
    }

    public void setMall(MallData mall) {
        this.Mall = mall;
    }

    public ArrayList<RecommendData> getRecommend() {
        return Recommend;
    }

    public void setRecommend(ArrayList<RecommendData> recommend) {
        this.Recommend = recommend;
    }

    public String getMallID() {
        return MallID;
    }

    public void setMallID(String mallID) {
        this.MallID = mallID;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        this.Country = country;
    }

    public String getBrandID() {
        return BrandID;
    }

    public void setBrandID(String brandID) {
        this.BrandID = brandID;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        this.BrandName = brandName;
    }

    public String getMarketPrice() {
        return MarketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.MarketPrice = marketPrice;
    }

    public String getDomesticPrice() {
        return DomesticPrice;
    }

    public void setDomesticPrice(String domesticPrice) {
        this.DomesticPrice = domesticPrice;
    }

    public String getPostAbroad() {
        return PostAbroad;
    }

    public void setPostAbroad(String postAbroad) {
        this.PostAbroad = postAbroad;
    }

    public String getPostDomestic() {
        return PostDomestic;
    }

    public void setPostDomestic(String postDomestic) {
        this.PostDomestic = postDomestic;
    }

    public String getPostAbroadDomestic() {
        return PostAbroadDomestic;
    }

    public void setPostAbroadDomestic(String postAbroadDomestic) {
        this.PostAbroadDomestic = postAbroadDomestic;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        this.Weight = weight;
    }

    public String getPostWeight() {
        return PostWeight;
    }

    public void setPostWeight(String postWeight) {
        this.PostWeight = postWeight;
    }

    public String getPostFrom() {
        return PostFrom;
    }

    public void setPostFrom(String postFrom) {
        this.PostFrom = postFrom;
    }

    public String getTransportation() {
        return Transportation;
    }

    public void setTransportation(String transportation) {
        this.Transportation = transportation;
    }

    public String getSkuPictures() {
        return SkuPictures;
    }

    public void setSkuPictures(String skuPictures) {
        this.SkuPictures = skuPictures;
    }

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        this.Tags = tags;
    }

    public String getIsBook() {
        return IsBook;
    }

    public void setIsBook(String isBook) {
        this.IsBook = isBook;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        this.Avatar = avatar;
    }

    /**
     * Accessors for the lowercase timestamp fields follow the field spelling, as
     * getCreatetimestamp and getSaletimestamp.
     */
    public String getCreatetimestamp() {
        return createtimestamp;
    }

    public void setCreatetimestamp(String createtimestamp) {
        this.createtimestamp = createtimestamp;
    }

    public String getIsFollow() {
        return IsFollow;
    }

    public void setIsFollow(String isFollow) {
        this.IsFollow = isFollow;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        this.NickName = nickName;
    }

    public String getCastStatus() {
        return CastStatus;
    }

    public void setCastStatus(String castStatus) {
        this.CastStatus = castStatus;
    }

    public String getConsultNum() {
        return ConsultNum;
    }

    public void setConsultNum(String consultNum) {
        this.ConsultNum = consultNum;
    }

    public String getFavorites() {
        return Favorites;
    }

    public void setFavorites(String favorites) {
        this.Favorites = favorites;
    }

    public String getIsFavorite() {
        return IsFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.IsFavorite = isFavorite;
    }

    public String getSaletimestamp() {
        return saletimestamp;
    }

    public void setSaletimestamp(String saletimestamp) {
        this.saletimestamp = saletimestamp;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        this.ProductID = productID;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        this.MemberID = memberID;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        this.Subject = subject;
    }

    public String getCastID() {
        return CastID;
    }

    public void setCastID(String castID) {
        this.CastID = castID;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        this.Category = category;
    }

    public String getFinalPrice() {
        return FinalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        this.FinalPrice = finalPrice;
    }

    public String getDownpay() {
        return Downpay;
    }

    public void setDownpay(String downpay) {
        this.Downpay = downpay;
    }

    public String getPostage() {
        return Postage;
    }

    public void setPostage(String postage) {
        this.Postage = postage;
    }

    public String getPictures() {
        return Pictures;
    }

    public void setPictures(String pictures) {
        this.Pictures = pictures;
    }

    public String getSpecifics() {
        return Specifics;
    }

    public void setSpecifics(String specifics) {
        this.Specifics = specifics;
    }

    public String getFreeShipping() {
        return FreeShipping;
    }

    public void setFreeShipping(String freeShipping) {
        this.FreeShipping = freeShipping;
    }

    public String getFreeTax() {
        return FreeTax;
    }

    public void setFreeTax(String freeTax) {
        this.FreeTax = freeTax;
    }

    public String getStock() {
        return Stock;
    }

    public void setStock(String stock) {
        this.Stock = stock;
    }

    public String getLimitBuy() {
        return LimitBuy;
    }

    public void setLimitBuy(String limitBuy) {
        this.LimitBuy = limitBuy;
    }

    public String getSelloutRisk() {
        return SelloutRisk;
    }

    public void setSelloutRisk(String selloutRisk) {
        this.SelloutRisk = selloutRisk;
    }

    public String getEndBuy() {
        return EndBuy;
    }

    public void setEndBuy(String endBuy) {
        this.EndBuy = endBuy;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        this.CreateTime = createTime;
    }

    public String getSaleTime() {
        return SaleTime;
    }

    public void setSaleTime(String saleTime) {
        this.SaleTime = saleTime;
    }

    public String getStatus() {
        return Status;
    }

    /**
     * Like every setter in this class, overwrites the previous value without validation, and
     * passing null clears the property.
     */
    public void setStatus(String status) {
        this.Status = status;
    }

}
