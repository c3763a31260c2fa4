/*
 * Read-only view of four product strings: there are no setters and no parsing, so the price comes
 * back exactly as stored.
 */
package com.seldalor.entity;

public class ExtraProduct {
    private String Subject;
    private String Pictures;
    private String FinalPrice;
    private String ProductID;

    public String getFinalPrice() {
        return FinalPrice;
    }

    public String getPictures() {
        return Pictures;
    }

    public String getProductID() {
        return ProductID;
    }

    public String getSubject() {
        return Subject;
    }
}
