/*
 * Serializable holder of seven strings describing an order message: type, title, product brief,
 * price, thumbnail, order number and escrow id. Fields keep capitalized names while their
 * accessors follow the usual get and set form. Implementing IDefineMessageFlag lets instances be
 * passed wherever that marker type or Serializable is expected.
 */
package com.seldalor.message.entity;

public class MessageOrderInfo implements IDefineMessageFlag {
    /**
     * A fixed version id keeps earlier serialized instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private String MessageType;
    private String ProductBrief;
    /**
     * Price is kept as text, so no parsing, rounding or currency handling happens here.
     */
    private String ProductPrice;
    private String ProductThumbnail;
    private String OrderNumber;
    /**
     * Only this type carries an order number and escrow id; the product message type carries a
     * product id instead.
     */
    private String EscrowID;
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

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }

    public String getEscrowID() {
        return EscrowID;
    }

    public void setEscrowID(String escrowID) {
        EscrowID = escrowID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * Lists all seven fields in declaration order, printing null for any field not set.
     */
    @Override
    public String toString() {
        return "MessageOrderInfo [MessageType=" + MessageType + ", ProductBrief=" + ProductBrief + ", ProductPrice="
                + ProductPrice + ", ProductThumbnail=" + ProductThumbnail + ", OrderNumber=" + OrderNumber
                + ", EscrowID=" + EscrowID + ", Title=" + Title + "]";
    }

}
