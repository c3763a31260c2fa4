/*
 * Holds one product preview for a favorited mall: its ID, picture and final price, all as strings
 * with read-only getters.
 */
package com.seldalor.userinfo.collection.entity;

public class FavoriteMallProducts {
    private String FinalPrice;
    private String Picture;
    private String ProductID;

    public String getFinalPrice() {
        return this.FinalPrice;
    }

    public String getPicture() {
        return this.Picture;
    }

    public String getProductID() {
        return this.ProductID;
    }
}
