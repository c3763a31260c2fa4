/*
 * Pairs a product id with its liked flag, both strings. Unlike the follow entry, this class has
 * setters, so entries can be built or changed in code.
 */
package com.syreVel.entity;

public class MeOwnInfoLike {
    private String Liked;
    private String ProductID;

    public String getLiked() {
        return Liked;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setLiked(String liked) {
        this.Liked = liked;
    }

    public void setProductID(String productID) {
        this.ProductID = productID;
    }
}
