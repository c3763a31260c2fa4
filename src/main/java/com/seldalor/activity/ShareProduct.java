/*
 * Holds one product's share fields, either copied from message or order product data or left at
 * site defaults. It converts products into the JSON payload sent with a share or into a chat
 * message object. The static list helpers map inputs one to one through the constructors; toJson
 * serialises a whole list and toMessageInfo converts a single product.
 */
package com.seldalor.activity;

import com.lanvarex.entity.BaseEntity;

import com.seldalor.entity.MsgProductData;
import com.seldalor.entity.OrderProductsInfo;
import com.seldalor.message.entity.IDefineMessageFlag;
import com.seldalor.message.entity.MessageProductInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareProduct extends BaseEntity {
    /**
     * These defaults survive when the no-arg constructor is used or a constructor receives null.
     * The id is "0", the picture is the site logo, the subject is a placeholder text and the URL
     * is the site root. price has no default and stays null.
     */
    private String productId = "0";
    private String picture = ApiEndpoints.getSiteUrl() + "static/images/logo.png";
    private String subject = "没有获取到商品";
    private String wapUrl = ApiEndpoints.getSiteUrl();
    private String tradeType = "";
    /**
     * No constructor or setter in this class assigns country, so toJson always writes the empty
     * string for it.
     */
    private String country = "";
    private String escrowProductId = "";
    private String price ;

    public ShareProduct() {
    }

    /**
     * A null source keeps every default. Otherwise each field is overwritten by the source value,
     * even a null one, and country is not copied.
     */
    public ShareProduct(MsgProductData msgProductData) {
        if (msgProductData != null) {
            productId = msgProductData.getProductID();
            picture = msgProductData.getPicture();
            subject = msgProductData.getSubject();
            wapUrl = msgProductData.getWapUrl();
            tradeType = msgProductData.getTradeType();
            escrowProductId = msgProductData.getEscrowProductID();
            price = msgProductData.getPrice();
        }
    }

    /**
     * Same field mapping as the message constructor, applied to an order line.
     */
    public ShareProduct(OrderProductsInfo orderDetailData) {
        if (orderDetailData != null) {
            productId = orderDetailData.getProductID();
            picture = orderDetailData.getPicture();
            subject = orderDetailData.getSubject();
            wapUrl = orderDetailData.getWapUrl();
            tradeType = orderDetailData.getTradeType();
            escrowProductId = orderDetailData.getEscrowProductID();
            price = orderDetailData.getPrice();
        }
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
    
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getCountry() {
        return country;
    }

    public String getEscrowProductId() {
        return escrowProductId;
    }

    /**
     * The list must be non-null. A null element becomes a product with all defaults, so the result
     * always has the same size as the input.
     */
    public static List<ShareProduct> fromOrderProducts(
            List<OrderProductsInfo> orderDetailDatas) {
        List<ShareProduct> rst = new ArrayList<ShareProduct>();
        for (OrderProductsInfo orderDetailData : orderDetailDatas) {
            rst.add(new ShareProduct(orderDetailData));
        }
        return rst;
    }

    public static List<ShareProduct> fromMessageProducts(
            List<MsgProductData> msgProductDatas) {
        List<ShareProduct> rst = new ArrayList<ShareProduct>();
        for (MsgProductData msgProductData : msgProductDatas) {
            rst.add(new ShareProduct(msgProductData));
        }
        return rst;
    }

    /**
     * Builds {"root":[...],"jumpCode":1000}, with one object per product in list order. For
     * example, two products give a root array of two objects followed by the jumpCode.
     */
    public static String toJson(List<ShareProduct> shareProducts) {
        String rst = "{}";
        // A null or empty list returns the bare "{}" with neither root nor jumpCode, so readers
        // must handle both shapes.
        if (shareProducts == null || shareProducts.size() == 0) {
            return rst;
        }
        JSONArray jArray = new JSONArray();
        int size = shareProducts.size();
        for (int i = 0; i < size; i++) {
            JSONObject jObj = new JSONObject();
            // A JSONException on one product is printed and only that product is left out; the
            // loop goes on with the rest.
            try {
                jObj.put("imgURL", shareProducts.get(i).getPicture());
                jObj.put("title", shareProducts.get(i).getSubject());
                jObj.put("tradeType", shareProducts.get(i).getTradeType());
                jObj.put("country", shareProducts.get(i).getCountry());
                // The product's own id is written as originProductId, while the JSON key productId
                // carries the escrow product id.
                jObj.put("originProductId",
                        shareProducts.get(i).getProductId());
                jObj.put("productId",
                        shareProducts.get(i).getEscrowProductId());
                jObj.put("url", shareProducts.get(i).getWapUrl());
                // With org.json, putting a null value removes the key, so a product without a
                // price has no price entry at all.
                jObj.put("price", shareProducts.get(i).getPrice());
                jArray.put(jObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject root = new JSONObject();
        try {
            root.put("root", jArray);
            root.put("jumpCode", 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rst = root.toString();
        return rst;
    }

    /**
     * The subject fills both the brief and the title. Trade type, country and URL are not carried
     * over, and the argument must be non-null.
     */
    public static IDefineMessageFlag toMessageInfo(ShareProduct shareProduct) {
        MessageProductInfo productInfo = new MessageProductInfo();
        productInfo.setMessageType("eMessageBodyType_ProductInfo");
        productInfo.setProductBrief(shareProduct.getSubject());
        productInfo.setProductPrice(shareProduct.getPrice());
        productInfo.setProductThumbnail(shareProduct.getPicture());
        productInfo.setTitle(shareProduct.getSubject());
        productInfo.setProductID(shareProduct.getProductId());
        return productInfo;
    }
}
