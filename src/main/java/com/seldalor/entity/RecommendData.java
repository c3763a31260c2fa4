/*
 * Carries a recommended product's attributes as private String fields that are stored and returned
 * unchanged, with no parsing or validation. Every field except ActivityLogo has a getter and
 * setter; ActivityLogo has only a getter, so this class offers no way to assign it. Unlike
 * ProductData it has brand, ActivityLogo and AttrInfo fields and lacks PostFromCountry,
 * CastStatus, the timestamp and the thumbnail fields. Unset fields read back as null.
 */
package com.seldalor.entity;

public class RecommendData{
	private String Postage;
	private String IsBook;

    private String Weight;
	private String ProductID;
	private String CreateTime;
	/**
	 * Stock and LimitBuy are text; parse them before comparing, since "10" sorts before "9" as a
	 * string.
	 */
	private String Stock;

	/**
	 * SaleTime, CreateTime and EndBuy are kept as raw text; nothing here parses them or checks
	 * their order.
	 */
	private String SaleTime;
	private String PostFrom;
	private String Downpay;
	private String Country;
	private String ConsultNum;
	private String DomesticPrice;
	/**
	 * BrandID and BrandName are independent; nothing here keeps the name in step with the ID.
	 */
	private String BrandID;
	private String MallID;
	private String BrandName;
	private String ActivityLogo;// 活动标签
	private String CastID;
	private String Category;

	private String Specifics;
	private String SelloutRisk;
	private String EndBuy;
	private String Subject;

	/**
	 * MarketPrice, DomesticPrice, FinalPrice and Downpay are separate texts; no method derives or
	 * compares them.
	 */
	private String MarketPrice;
	private String Status;
	private String LimitBuy;
	/**
	 * Postage, PostAbroad, PostDomestic and PostAbroadDomestic are stored separately and never
	 * combined here.
	 */
	private String PostDomestic;
	private String SkuPictures;
	private String PostAbroadDomestic;
	private String MemberID;
	private String FinalPrice;
	/**
	 * FreeShipping, FreeTax and IsBook keep flag values as text with no boolean accessor, so
	 * callers compare the strings themselves.
	 */
	private String FreeShipping;
	
    private String FreeTax;
	private String Favorites;
	private String PostAbroad;
	/**
	 * AttrInfo is held as one opaque String; its inner format is not parsed by this class.
	 */
	private String AttrInfo;
	private String Tags;
	private String Pictures;
	private String PostWeight;
	private String Transportation;
	/**
	 * Returns the field as stored, which stays null if nothing assigns it.
	 */
	public String getActivityLogo() {
		return ActivityLogo;
	}
	public String getProductID() {
		return ProductID;
	}
	/**
	 * Fields are capitalised and parameters are not, so the bare assignment writes the field
	 * without needing this.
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
	/**
	 * PostFrom and Country are separate fields; setting one does not change the other.
	 */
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
	public String getAttrInfo() {
		return AttrInfo;
	}
	public void setAttrInfo(String attrInfo) {
		AttrInfo = attrInfo;
	}
	/**
	 * Returns Pictures as stored, with no WebP fallback like the one in ProductsItem; SkuPictures
	 * is kept separately.
	 */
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
	public String getFavorites() {
		return Favorites;
	}
	public void setFavorites(String favorites) {
		Favorites = favorites;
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
	/**
	 * Status is free text; this class defines no allowed values for it.
	 */
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}

}
