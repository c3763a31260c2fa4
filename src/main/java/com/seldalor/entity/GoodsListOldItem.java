/*
 * Holds one goods record as a flat set of text properties, each kept in a private String field and
 * exposed through a plain getter and setter pair. No method reads another field, validates, parses
 * or converts, so prices, counts, flags and times leave exactly as the text that was stored. Every
 * field starts as null and stays null until its own setter runs, and no call order is required.
 */
package com.seldalor.entity;

/**
 * Declares no equals or hashCode, so two items with identical field values compare unequal and
 * count as separate entries in a HashSet; removing duplicates by ProductID needs explicit code.
 */
public class GoodsListOldItem{
    /**
     * The flag comes back as text rather than a boolean, so callers compare strings, and a null
     * means the setter was never called or was given null.
     */
    public String getIsFavorite() {
		return IsFavorite;
	}
	/**
	 * The parameter isFavorite differs from the field IsFavorite only by letter case, and Java
	 * treats them as separate names, so the assignment reaches the field without this; giving a
	 * parameter the field's exact name would shadow it and turn the setter into a self-assignment
	 * that leaves the field null.
	 */
	public void setIsFavorite(String isFavorite) {
		IsFavorite = isFavorite;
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
	/**
	 * All three prices are text, so sums or comparisons need parsing first; Double.parseDouble
	 * throws on null or an empty value, and comparing the raw strings puts "10.00" before "9.00".
	 */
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
	/**
	 * Postage and the three Post amounts below sit side by side with no relation kept between
	 * them; none is computed from the others, so a caller needing a total adds them itself.
	 */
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
	/**
	 * Stock and LimitBuy have no bound checks; the setters accept a negative, empty or non-numeric
	 * string as readily as a count.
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
	/**
	 * Counts here and in ConsultNum, Favorites and ViewNum are strings, so ordering by the stored
	 * value is lexicographic: "120" sorts before "95" because '1' precedes '9'.
	 */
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
	/**
	 * CreateTime and CreateTimeStamp are separate fields with separate setters; setting one never
	 * updates the other, and the same holds for SaleTime and SaleTimeStamp.
	 */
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

	public String getPicturesThumb() {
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

    /**
     * Field names begin with a capital letter while the accessors use the usual get and set form,
     * so code that matches by field name and code that matches by getter name see different
     * spellings; renaming one side does not rename the other.
     */
    private String IsFavorite;
    private String ProductID;
    private String MemberID;
    private String Subject;
    private String MallID;
    private String CastID;
    private String Category;
    private String Country;
    private String BrandID;
    private String BrandName;
    private String MarketPrice;
    private String DomesticPrice;
    private String FinalPrice;
    private String Downpay;
    private String Postage;
    private String PostAbroad;
    private String PostDomestic;
    private String PostAbroadDomestic;
    private String Weight;
    private String PostWeight;
    private String PostFrom;
    private String Transportation;
    private String AttrInfo;
    private String Pictures;
    private String SkuPictures;
    private String Specifics;
    private String Descriptioin;
    private String Tags;
    private String FreeShipping;
    private String FreeTax;
    private String IsBook;
    private String Stock;
    private String LimitBuy;
    private String SoldNum;
    private String SelloutRisk;
    private String EndBuy;
    private String SourceFrom;
    private String ConsultNum;
    private String Favorites;
    private String ViewNum;
    private String CreateTime;
    private String SaleTime;
    private String Status;
    private String CastStatus;
    private String CreateTimeStamp;
    private String SaleTimeStamp;
    private String PicturesThumb;
	private String PostFromCountry;
}
