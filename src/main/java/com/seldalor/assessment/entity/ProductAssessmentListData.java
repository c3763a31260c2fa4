/*
 * Holds one review row as strings: buyer ID, note, pictures and thumbnail, creation time, product
 * price, ID, picture, spec and subject, a seller note and a review ID, plus a SellerInfo for the
 * buyer. Every field starts null and is reached only through plain accessors that do no parsing or
 * checks.
 */
package com.seldalor.assessment.entity;

import com.seldalor.entity.SellerInfo;

public class ProductAssessmentListData {
    private String BuyerID;
    private String BuyerNote;
    /**
     * A single String, not a list, so any splitting into separate pictures happens in the code
     * that reads it.
     */
    private String BuyerPictures;
    private String BuyerPicturesThumb;
    private String CreateTime;
    /**
     * The buyer is typed as SellerInfo, so buyer details use that class's fields.
     */
    private SellerInfo Buyer;
    /**
     * Price is text, so callers must convert it before any arithmetic or comparison.
     */
    private String Price;//价格
    private String ProductID;//商品id
    private String ProductPicture;
    private String Specific;//规格
    private String Subject;//名称
    private String SellerNote;
    private String ReviewID;

    public String getSpecific() {
        return Specific;
    }

    public void setSpecific(String specific) {
        Specific = specific;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getProductPicture() {
        return ProductPicture;
    }

    public void setProductPicture(String productPicture) {
        ProductPicture = productPicture;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getBuyerID() {
        return BuyerID;
    }

    public void setBuyerID(String buyerID) {
        BuyerID = buyerID;
    }

    public String getBuyerNote() {
        return BuyerNote;
    }

    public void setBuyerNote(String buyerNote) {
        BuyerNote = buyerNote;
    }

    public String getBuyerPictures() {
        return BuyerPictures;
    }

    public void setBuyerPictures(String buyerPictures) {
        BuyerPictures = buyerPictures;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public SellerInfo getBuyer() {
        return Buyer;
    }

    public void setBuyer(SellerInfo buyer) {
        Buyer = buyer;
    }

    /**
     * BuyerPicturesThumb has this getter but no setter in the class, so it can't be assigned
     * through the accessors.
     */
    public String getBuyerPicturesThumb() {
        return BuyerPicturesThumb;
    }

    public String getSellerNote() {
        return SellerNote;
    }

    public void setSellerNote(String sellerNote) {
        SellerNote = sellerNote;
    }

    public String getReviewID() {
        return ReviewID;
    }

    public void setReviewID(String reviewID) {
        ReviewID = reviewID;
    }
}
