/*
 * Carries one product through the review form: the order fills the product fields, the form sets
 * score, text and chosen pictures, and after upload the picture addresses go into imgURL.
 * selectedPictrues and imgURL are separate lists and nothing here keeps them in step, so the
 * upload code must fill imgURL itself.
 */
package com.seldalor.assessment.entity;

import com.seldalor.album.helper.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One product of a review form: the product as the order lists it, and the score, text and
 * pictures the buyer gives it. imgURL holds the addresses of the pictures once uploaded.
 */
public class AssessmentData {
    private String productId;
    private String originProductId;
    private String country;
    private String tradeType;
    private String title;
    private String imgHeadURL;
    private String productUrl;
    private String productPrice;
    /**
     * The score starts at "5" and is kept as text, like the other fields.
     */
    private String goodsScore = "5";
    private String goodsDesc;
    /**
     * Null until pictures are chosen; the getter returns this list itself, not a copy.
     */
    private List<ImageItem> selectedPictrues;
    /**
     * Null until set; holds uploaded addresses, not local paths.
     */
    private List<String> imgURL;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOriginProductId() {
        return originProductId;
    }

    public void setOriginProductId(String originProductId) {
        this.originProductId = originProductId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgHeadURL() {
        return imgHeadURL;
    }

    public void setImgHeadURL(String imgHeadURL) {
        this.imgHeadURL = imgHeadURL;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getGoodsScore() {
        return goodsScore;
    }

    public void setGoodsScore(String goodsScore) {
        this.goodsScore = goodsScore;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public List<ImageItem> getSelectedPictrues() {
        return selectedPictrues;
    }

    public void setSelectedPictrues(List<ImageItem> selectedPictrues) {
        this.selectedPictrues = selectedPictrues;
    }

    /**
     * The paths of the selected pictures, in the order they were picked.
     */
    public List<String> getSelectedPictureList() {
        // A new list each call: empty when no pictures are chosen, and changing it leaves
        // selectedPictrues as it is.
        List<String> paths = new ArrayList<String>();
        if (selectedPictrues != null) {
            for (ImageItem item : selectedPictrues) {
                // Only imagePath is taken from each item; two picked pictures give two paths in
                // picking order.
                paths.add(item.imagePath);
            }
        }
        return paths;
    }

    public List<String> getImgURL() {
        return imgURL;
    }

    public void setImgURL(List<String> imgURL) {
        this.imgURL = imgURL;
    }
}
