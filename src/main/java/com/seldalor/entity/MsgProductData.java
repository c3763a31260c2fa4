/*
 * A product summary shared by orders and messages. Most fields come only from the reply, but
 * Subject, Picture, Price and Quantity also have setters, so a summary can be built or changed on
 * the client. Every value, prices and quantity included, is a string, so any arithmetic must parse
 * it first.
 */
package com.seldalor.entity;

import java.io.Serializable;

/**
 * 订单与私信中的商品摘要
 */
public class MsgProductData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String EscrowProductID;
    private String ProductID;
    private String Subject;
    private String Picture;
    /**
     * Picture and Pictures are separate fields; setPicture changes only Picture.
     */
    private String Pictures;
    private String Price;
    private String FinalPrice;
    /**
     * Stored as a string; setQuantity does no range or format check.
     */
    private String Quantity;
    private String Specific;
    private String Stock;
    private String TradeType;
    private String WapUrl;

    public String getEscrowProductID() {
        return EscrowProductID;
    }

    public String getProductID() {
        return ProductID;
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

    public String getPictures() {
        return Pictures;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getFinalPrice() {
        return FinalPrice;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public String getSpecific() {
        return Specific;
    }

    public String getStock() {
        return Stock;
    }

    public String getTradeType() {
        return TradeType;
    }

    public String getWapUrl() {
        return WapUrl;
    }
}
