/*
 * Mutable holder for a related product's ID, price, subject and first picture, with a toString for
 * logging.
 */
package com.seldalor.bbs.entity;

public class RelationProduct {
    private int ProductID;
    /**
     * Held as an int, unlike the text prices elsewhere in this package, so no currency sign or
     * fractional part is kept here.
     */
    private int FinalPrice;
    private String Subject;
    private String FirstPicture;

    public int getProductID() {
        return ProductID;
    }

    public void setProductID(int productID) {
        ProductID = productID;
    }

    public int getFinalPrice() {
        return FinalPrice;
    }

    public void setFinalPrice(int finalPrice) {
        FinalPrice = finalPrice;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getFirstPicture() {
        return FirstPicture;
    }

    public void setFirstPicture(String firstPicture) {
        FirstPicture = firstPicture;
    }

    @Override
    public String toString() {
        // Example: ProductID 7 and FinalPrice 120 start the text as RelationProduct [ProductID=7,
        // FinalPrice=120, and the other two fields follow.
        return "RelationProduct [ProductID=" + ProductID + ", FinalPrice="
                + FinalPrice + ", Subject=" + Subject + ", FirstPicture="
                + FirstPicture + "]";
    }

}
