/*
 * Serializable holder of six strings describing a product message: type, product id, title, brief,
 * price and thumbnail. Fields keep capitalized names behind plain getters and setters, and
 * IDefineMessageFlag marks instances as Serializable.
 */
package com.seldalor.message.entity;

public class MessageProductInfo implements IDefineMessageFlag {
    /**
     * A fixed version id keeps earlier serialized instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private String MessageType;
    private String ProductID;
    private String ProductBrief;
    /**
     * Price stays a string, so no numeric checks or formatting are done.
     */
    private String ProductPrice;
    private String ProductThumbnail;
    private String Title;

    public String getMessageType() {
        return MessageType;
    }

    public void setMessageType(String messageType) {
        MessageType = messageType;
    }

    public String getProductBrief() {
        return ProductBrief;
    }

    public void setProductBrief(String productBrief) {
        ProductBrief = productBrief;
    }

    public String getProductPrice() {
        return ProductPrice;
    }

    public void setProductPrice(String productPrice) {
        ProductPrice = productPrice;
    }

    public String getProductThumbnail() {
        return ProductThumbnail;
    }

    public void setProductThumbnail(String productThumbnail) {
        ProductThumbnail = productThumbnail;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    /**
     * Prints all six fields, with ProductID last even though it is declared second; null shows for
     * unset fields.
     */
    @Override
    public String toString() {
        return "MessageProductInfo [MessageType=" + MessageType + ", ProductBrief=" + ProductBrief + ", ProductPrice="
                + ProductPrice + ", ProductThumbnail=" + ProductThumbnail + ", Title=" + Title + ", ProductID="
                + ProductID + "]";
    }

}
