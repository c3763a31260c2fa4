/*
 * Carries one stock-keeping unit's identifiers, attributes, stock, prices and creation time as
 * plain strings behind getters and setters. Setters store values unchanged with no validation, so
 * null or non-numeric text passes through.
 */
package com.seldalor.entity;

public class SkuInfoItem {
    private String SkuID;
    /**
     * ProductID is stored independently; nothing links it to SkuID or checks the pair.
     */
    private String ProductID;
    private String SkuKey;
    private String AttrInfo;
    /**
     * Stock is text, not a number; callers must parse it before comparing or changing it.
     */
    private String Stock;
    /**
     * The three price fields are independent strings; no ordering between MarketPrice,
     * DomesticPrice and Price is enforced, and none is derived from another.
     */
    private String MarketPrice;
    private String DomesticPrice;
    private String Price;
    private String CreateTime;
    private String SkuName;

    public String getSkuID() {
        return SkuID;
    }

    public void setSkuID(String skuID) {
        SkuID = skuID;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getSkuKey() {
        return SkuKey;
    }

    public void setSkuKey(String skuKey) {
        SkuKey = skuKey;
    }

    public String getAttrInfo() {
        return AttrInfo;
    }

    public void setAttrInfo(String attrInfo) {
        AttrInfo = attrInfo;
    }

    public String getStock() {
        return Stock;
    }

    public void setStock(String stock) {
        Stock = stock;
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

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getSkuName() {
        return SkuName;
    }

    public void setSkuName(String skuName) {
        SkuName = skuName;
    }

}
