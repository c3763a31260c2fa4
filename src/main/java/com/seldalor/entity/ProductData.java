/*
 * Carries one product's attributes as forty String fields. Each field has a matching getter and
 * setter that store or return the value unchanged, with no parsing, validation or defaults.
 * Prices, weights, stock counts, flags and times are all kept as text, so any caller that needs
 * numbers, booleans or dates converts them itself. Fields left unset read back as null.
 */
package com.seldalor.entity;

public class ProductData {
    /**
     * Fields have package-private access, so other classes in com.seldalor.entity can read or
     * write them directly without going through the setters.
     */
    String Postage;
    String Weight;
    String FreeTax;
    String SelloutRisk;
    String Subject;
    String Tags;
    /**
     * DomesticPrice, MarketPrice, FinalPrice and Downpay are independent fields; no method here
     * derives one price from another or checks their order.
     */
    String DomesticPrice;
    String LimitBuy;
    /**
     * FreeShipping, FreeTax and IsBook hold flag values as text; unlike RegData, this class has no
     * accessor that turns them into booleans.
     */
    String FreeShipping;
    String PostFromCountry;
    String Country;
    String PostFrom;
    String CastID;
    /**
     * SaleTime and SaleTimeStamp, like CreateTime and CreateTimeStamp, are separate fields;
     * setting one leaves its partner unchanged, so filling only one leaves the other null.
     */
    String SaleTime;
    String Stock;
    String MallID;
    String CreateTimeStamp;
    String CastStatus;
    String Specifics;
    String Transportation;
    String MemberID;
    String FinalPrice;
    String IsBook;
    String ProductID;
    String Favorites;
    String PostWeight;
    String SkuPictures;
    String MarketPrice;
    String PostDomestic;
    String ConsultNum;
    String Downpay;
    String SaleTimeStamp;
    /**
     * PicturesThumb and Pictures are returned as stored; there is no WebP fallback here as there
     * is in ProductsItem.
     */
    String PicturesThumb;
    String CreateTime;
    String PostAbroadDomestic;
    String Category;
    String PostAbroad;
    String EndBuy;
    String Pictures;
    String Status;
    public String getPostFromCountry() {
        return PostFromCountry;
    }
    /**
     * Parameter names start lower-case and fields upper-case, so the plain assignment writes the
     * field; for example setPostFromCountry(x) sets PostFromCountry to x without needing this.
     */
    public void setPostFromCountry(String postFromCountry) {
        PostFromCountry = postFromCountry;
    }
    public String getCountry() {
        return Country;
    }
    public void setCountry(String country) {
        Country = country;
    }
    /**
     * Returns the identifier as stored; no trimming or case change is applied, so comparisons with
     * other ids are exact string matches.
     */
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
    /**
     * PostAbroad, PostDomestic, PostAbroadDomestic and Postage are stored separately and never
     * summed or compared by this class.
     */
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
    /**
     * Weight and PostWeight are both free text; nothing here links them or fixes a unit.
     */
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
    /**
     * Returns the stock count as a String; compare it numerically only after parsing, since "10"
     * sorts before "9" as text.
     */
    public String getStock() {
        return Stock;
    }
    public void setStock(String stock) {
        Stock = stock;
    }
    /**
     * LimitBuy is also text, so a limit check must parse it first; a null here means the value was
     * never set.
     */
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
    public String getStatus() {
        return Status;
    }
    public void setStatus(String status) {
        Status = status;
    }

    /**
     * Returns the raw timestamp text; any unit or epoch interpretation is left to the caller.
     */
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

    /**
     * CastStatus is stored apart from Status; the two are never reconciled here.
     */
    public String getCastStatus() {
        return CastStatus;
    }

    public void setCastStatus(String castStatus) {
        CastStatus = castStatus;
    }
}
