/*
 * Holds one product's details as String fields named for prices, postage, weight, stock, purchase
 * limits, pictures, brand, category, country, status and times. Every field except ActivityLogo
 * starts null and has a getter and setter that store values as given, with no parsing or checks.
 * ActivityLogo starts as an empty string and has only a getter, so it reads as non-null unless
 * something writes the field directly.
 */
package com.seldalor.entity;

public class MyFootPrintItem {

	/**
	 * It is initialized to "" rather than null and has no setter, so only a direct write to the
	 * field, for example by reflection, can change what getActivityLogo returns.
	 */
	private String ActivityLogo = "";

	private String CastStatus;

	/**
	 * PostFromCountry, PostFrom and Country are independent strings, each set separately.
	 */
	private String PostFromCountry;

	/**
	 * IsValid, IsBook, FreeTax and FreeShipping are Strings, not booleans, so any test on them
	 * must compare text.
	 */
	private String IsValid;

	/**
	 * Postage, PostWeight, PostAbroad, PostDomestic and PostAbroadDomestic are separate strings;
	 * none is computed from the others, so each must be set on its own.
	 */
	private String Postage;

	/**
	 * PicturesThumb, Pictures and SkuPictures are each a single String, and any splitting into
	 * several pictures is left to callers.
	 */
	private String PicturesThumb;

	private String Specifics;

	private String IsBook;

	/**
	 * ProductID and CastID are Strings here, while MsgData and MsgDetialData store the same-named
	 * IDs as ints, so comparing across these types needs a conversion.
	 */
	private String ProductID;

	/**
	 * LimitBuy and Stock are text, so any quantity check must parse them first; Integer.parseInt
	 * would throw NumberFormatException on null or non-numeric text.
	 */
	private String LimitBuy;

	private String CastID;

	private String Stock;

	private String SkuPictures;

	private String FreeTax;

	private String AttrInfo;

	/**
	 * BrandID and BrandName are set separately, and nothing keeps the name matching the ID.
	 */
	private String BrandID;

	private String Transportation;

	private String PostFrom;

	private String Weight;

	/**
	 * SaleTime, EndBuy and CreateTime are plain strings; no date parsing or ordering is done here.
	 */
	private String SaleTime;

	private String SelloutRisk;

	/**
	 * MarketPrice, DomesticPrice, FinalPrice and Downpay are text, so callers must parse them
	 * before comparing. String order differs from numeric order: for example, "9" sorts after
	 * "10".
	 */
	private String MarketPrice;

	private String PostAbroadDomestic;

	private String Subject;

	private String ConsultNum;

	private String DomesticPrice;

	private String Favorites;

	private String Country;

	private String Pictures;

	private String MemberID;

	private String FreeShipping;

	private String MallID;

	private String Status;

	/**
	 * Tags, Category, Specifics and AttrInfo are each a single String, with no structure imposed
	 * on them here.
	 */
	private String Tags;

	private String Category;

	private String PostWeight;

	private String PostAbroad;

	private String CreateTime;

	private String EndBuy;

	private String FinalPrice;

	private String BrandName;

	private String PostDomestic;

	private String Downpay;

	public String getActivityLogo() {
		return ActivityLogo;
	}

	public String getCastStatus() {
		return CastStatus;
	}

	public void setCastStatus(String castStatus) {
		CastStatus = castStatus;
	}

	public String getPostFromCountry() {
		return PostFromCountry;
	}

	public void setPostFromCountry(String postFromCountry) {
		PostFromCountry = postFromCountry;
	}

	public String getIsValid() {
		return IsValid;
	}

	public void setIsValid(String isValid) {
		IsValid = isValid;
	}

	public String getPostage() {
		return Postage;
	}

	public void setPostage(String postage) {
		Postage = postage;
	}

	public String getPicturesThumb() {
		return PicturesThumb;
	}

	public void setPicturesThumb(String picturesThumb) {
		PicturesThumb = picturesThumb;
	}

	public String getSpecifics() {
		return Specifics;
	}

	public void setSpecifics(String specifics) {
		Specifics = specifics;
	}

	public String getIsBook() {
		return IsBook;
	}

	public void setIsBook(String isBook) {
		IsBook = isBook;
	}

	public String getProductID() {
		return ProductID;
	}

	public void setProductID(String productID) {
		ProductID = productID;
	}

	public String getLimitBuy() {
		return LimitBuy;
	}

	public void setLimitBuy(String limitBuy) {
		LimitBuy = limitBuy;
	}

	public String getCastID() {
		return CastID;
	}

	public void setCastID(String castID) {
		CastID = castID;
	}

	public String getStock() {
		return Stock;
	}

	public void setStock(String stock) {
		Stock = stock;
	}

	public String getSkuPictures() {
		return SkuPictures;
	}

	public void setSkuPictures(String skuPictures) {
		SkuPictures = skuPictures;
	}

	public String getFreeTax() {
		return FreeTax;
	}

	public void setFreeTax(String freeTax) {
		FreeTax = freeTax;
	}

	public String getAttrInfo() {
		return AttrInfo;
	}

	public void setAttrInfo(String attrInfo) {
		AttrInfo = attrInfo;
	}

	public String getBrandID() {
		return BrandID;
	}

	public void setBrandID(String brandID) {
		BrandID = brandID;
	}

	public String getTransportation() {
		return Transportation;
	}

	public void setTransportation(String transportation) {
		Transportation = transportation;
	}

	public String getPostFrom() {
		return PostFrom;
	}

	public void setPostFrom(String postFrom) {
		PostFrom = postFrom;
	}

	public String getWeight() {
		return Weight;
	}

	public void setWeight(String weight) {
		Weight = weight;
	}

	public String getSaleTime() {
		return SaleTime;
	}

	public void setSaleTime(String saleTime) {
		SaleTime = saleTime;
	}

	public String getSelloutRisk() {
		return SelloutRisk;
	}

	public void setSelloutRisk(String selloutRisk) {
		SelloutRisk = selloutRisk;
	}

	public String getMarketPrice() {
		return MarketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		MarketPrice = marketPrice;
	}

	public String getPostAbroadDomestic() {
		return PostAbroadDomestic;
	}

	public void setPostAbroadDomestic(String postAbroadDomestic) {
		PostAbroadDomestic = postAbroadDomestic;
	}

	public String getSubject() {
		return Subject;
	}

	public void setSubject(String subject) {
		Subject = subject;
	}

	public String getConsultNum() {
		return ConsultNum;
	}

	public void setConsultNum(String consultNum) {
		ConsultNum = consultNum;
	}

	public String getDomesticPrice() {
		return DomesticPrice;
	}

	public void setDomesticPrice(String domesticPrice) {
		DomesticPrice = domesticPrice;
	}

	public String getFavorites() {
		return Favorites;
	}

	public void setFavorites(String favorites) {
		Favorites = favorites;
	}

	public String getCountry() {
		return Country;
	}

	public void setCountry(String country) {
		Country = country;
	}

	public String getPictures() {
		return Pictures;
	}

	public void setPictures(String pictures) {
		Pictures = pictures;
	}

	public String getMemberID() {
		return MemberID;
	}

	public void setMemberID(String memberID) {
		MemberID = memberID;
	}

	public String getFreeShipping() {
		return FreeShipping;
	}

	public void setFreeShipping(String freeShipping) {
		FreeShipping = freeShipping;
	}

	public String getMallID() {
		return MallID;
	}

	public void setMallID(String mallID) {
		MallID = mallID;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getTags() {
		return Tags;
	}

	public void setTags(String tags) {
		Tags = tags;
	}

	public String getCategory() {
		return Category;
	}

	public void setCategory(String category) {
		Category = category;
	}

	public String getPostWeight() {
		return PostWeight;
	}

	public void setPostWeight(String postWeight) {
		PostWeight = postWeight;
	}

	public String getPostAbroad() {
		return PostAbroad;
	}

	public void setPostAbroad(String postAbroad) {
		PostAbroad = postAbroad;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getEndBuy() {
		return EndBuy;
	}

	public void setEndBuy(String endBuy) {
		EndBuy = endBuy;
	}

	public String getFinalPrice() {
		return FinalPrice;
	}

	public void setFinalPrice(String finalPrice) {
		FinalPrice = finalPrice;
	}

	public String getBrandName() {
		return BrandName;
	}

	public void setBrandName(String brandName) {
		BrandName = brandName;
	}

	public String getPostDomestic() {
		return PostDomestic;
	}

	public void setPostDomestic(String postDomestic) {
		PostDomestic = postDomestic;
	}

	public String getDownpay() {
		return Downpay;
	}

	public void setDownpay(String downpay) {
		Downpay = downpay;
	}

}
