/*
 * Serializable so it can go in an Intent as the "Category" extra; SellerShopSearchActivity then
 * uses CategoryID for its queries and Name as its title.
 */
package com.seldalor.seller.entity;

import java.io.Serializable;

/**
 * One category of a seller's shop.
 */
public class SellerShopCategoryData implements Serializable {

    private String CategoryID;
    private String Name;

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
