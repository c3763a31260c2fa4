/*
 * Data record for one product: its id, subject, final price and four picture strings (full,
 * thumbnail, WebP and thumbnail WebP). Each has a plain getter and setter with no conversion. The
 * picture fields are fully independent; an empty thumbnail does not fall back to the full picture.
 */
package com.seldalor.live.detail.entity;

public class ProductBrandProduct {
    /**
     * Price kept as unformatted text; formatting and parsing are left to callers.
     */
    private String FinalPrice;
    private String ProductID;
    /**
     * The four picture variants are set separately, so any of them may be null while the others
     * hold values.
     */
    private String Pictures;
    private String PicturesThumb;
    private String PicturesWebp;
    private String PicturesThumbWebp;
    private String Subject;

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getPictures() {
        return Pictures;
    }

    public void setPictures(String pictures) {
        Pictures = pictures;
    }

    public String getFinalPrice() {
        return FinalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        FinalPrice = finalPrice;
    }

    public String getPicturesThumb() {
        return PicturesThumb;
    }

    public void setPicturesThumb(String picturesThumb) {
        PicturesThumb = picturesThumb;
    }

    public String getPicturesWebp() {
        return PicturesWebp;
    }

    public void setPicturesWebp(String picturesWebp) {
        PicturesWebp = picturesWebp;
    }

    public String getPicturesThumbWebp() {
        return PicturesThumbWebp;
    }

    public void setPicturesThumbWebp(String picturesThumbWebp) {
        PicturesThumbWebp = picturesThumbWebp;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

}
