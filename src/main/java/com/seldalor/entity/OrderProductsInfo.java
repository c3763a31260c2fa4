/*
 * Serializable record of one product line inside an order, with every value, including price,
 * quantity and refund days, kept as a string. Apart from plain accessors, two methods derive data:
 * one classifies the trade mode and one builds a web details URL from the product ID. Instances
 * sit in OrderDetailData's product list, so they must stay serializable for an order holding them
 * to be serialized.
 */
package com.seldalor.entity;

import com.seldalor.activity.ApiEndpoints;

import java.io.Serializable;

public class OrderProductsInfo implements Serializable {
    private String SkuID;
    private String AlertMsg;
    private String RefundStatus;

    /**
     * Starts as the string "0" rather than null, so a caller reading it before any setter gets
     * "0"; a setter call, including one with null, replaces it.
     */
    private String RefundDays = "0";

    private String AttrInfo;
    //	商品的序号
    private String SkuKey;
    /**
     * Kept beside Price and Quantity as its own string; nothing here derives one from the others.
     */
    private String Amount;
    //	商品的单价
    private String Price;
    private String Specific;
    //	小图地址
    private String Picture;
    //	商品ID
    private String ProductID;
    //	商品标题
    private String Subject;
    private String ArgueAmount;
    //	订单商品id
    private String EscrowProductID;
    //	数量
    private String Quantity;
    //	商品估算最高运费
    private String Postages;
    //	订单商品所作的争议ID
    private String ArgueID;
    //	该商品所属的订单ID
    private String EscrowID;
    //	该交易商品的可争议上限
    private String MaxArgue;
    //	交易模式
    private String TradeType;
    //	导购ID
    private String Utm_Source;

    public String getSkuID() {
        return SkuID;
    }

    public void setSkuID(String skuID) {
        SkuID = skuID;
    }

    public String getAlertMsg() {
        return AlertMsg;
    }

    public void setAlertMsg(String alertMsg) {
        AlertMsg = alertMsg;
    }

    public String getRefundStatus() {
        return RefundStatus;
    }

    public void setRefundStatus(String refundStatus) {
        RefundStatus = refundStatus;
    }

    public String getAttrInfo() {
        return AttrInfo;
    }

    public void setAttrInfo(String attrInfo) {
        AttrInfo = attrInfo;
    }

    public String getSkuKey() {
        return SkuKey;
    }

    public void setSkuKey(String skuKey) {
        SkuKey = skuKey;
    }

    public String getEscrowProductID() {
        return EscrowProductID;
    }

    public void setEscrowProductID(String escrowProductID) {
        EscrowProductID = escrowProductID;
    }

    public String getEscrowID() {
        return EscrowID;
    }

    public void setEscrowID(String escrowID) {
        EscrowID = escrowID;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getSpecific() {
        return Specific;
    }

    public void setSpecific(String specific) {
        Specific = specific;
    }


    /**
     * Raw trade mode string; isFromFreeTradeZone below is the only interpretation of it in this
     * class.
     */
    public String getTradeType() {
        return TradeType;
    }

    /**
     * True only for the exact "TAX_PROTECTED"; null or any other spelling gives false, since
     * equals is called on the literal.
     */
    public boolean isFromFreeTradeZone(){
        return "TAX_PROTECTED".equals(TradeType);
    }

    /**
     * Builds the URL on every call from the current ProductID through
     * ApiEndpoints.getWebappDetailsUrl; nothing is cached, so a later setProductID changes the
     * result.
     */
    public String getWapUrl() {
        return ApiEndpoints.getWebappDetailsUrl(ProductID);
    }


    public String getUtm_Source() {
        return Utm_Source;
    }

    public void setUtm_Source(String utm_Source) {
        Utm_Source = utm_Source;
    }

    public void setTradeType(String tradeType) {
        TradeType = tradeType;
    }

    public String getArgueID() {
        return ArgueID;
    }

    public void setArgueID(String argueID) {
        ArgueID = argueID;
    }

    public String getMaxArgue() {
        return MaxArgue;
    }

    public void setMaxArgue(String maxArgue) {
        MaxArgue = maxArgue;
    }

    public String getPostages() {
        return Postages;
    }

    public void setPostages(String postages) {
        Postages = postages;
    }

    public String getArgueAmount() {
        return ArgueAmount;
    }

    public void setArgueAmount(String argueAmount) {
        ArgueAmount = argueAmount;
    }

    public String getRefundDays() {
        return RefundDays;
    }

    public void setRefundDays(String refundDays) {
        RefundDays = refundDays;
    }
}
