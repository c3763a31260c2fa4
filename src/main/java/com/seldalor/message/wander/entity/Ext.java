/*
 * Holds the extra fields of a chat history message as plain strings: title, peer avatar and
 * nickname, product and order data, link and thumbnail URLs. Every field is set and read as given,
 * with no checks or defaults, so any of them may be null. HistoryListItem reads Title, Avatar,
 * Content, NickName, MessageType, URL and ThumbURL from here and copies them onto a received chat
 * message.
 */
package com.seldalor.message.wander.entity;

public class Ext {
    private String Title;// 标题
    private String Avatar;// 接受方头像
    private String NickName;// 接受方昵称
    /**
     * convertToEMMessage does not read this; it sends the item's own timestamp under the SendTime
     * key instead.
     */
    private String SendTime;// 发送时间
    private String ProductThumbnail;//商品缩略图
    private String ProductID;//商品ID
    /**
     * HistoryListItem compares this with six fixed type names, and only those values lead to a
     * message being built; a null value builds nothing.
     */
    private String MessageType;//消息对象类型
    private String Content;//消息内容
    /**
     * An empty or null value means no URL attribute is written to the built message.
     */
    private String URL;//跳转链接
    private String ProductBrief;//商品描述
    private String ProductPrice;//商品单价
    private String ConversationContent;//会话内容
    private String ThumbURL;//图片缩略图
    private String EscrowID;
    private String OrderNumber;//订单号

    public void setProductThumbnail(String productThumbnail) {
        ProductThumbnail = productThumbnail;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public void setProductBrief(String productBrief) {
        ProductBrief = productBrief;
    }

    public void setProductPrice(String productPrice) {
        ProductPrice = productPrice;
    }

    public void setEscrowID(String escrowID) {
        EscrowID = escrowID;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getSendTime() {
        return SendTime;
    }

    public void setSendTime(String sendTime) {
        SendTime = sendTime;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setMessageType(String messageType) {
        MessageType = messageType;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getURL() {
        return URL;
    }

    /**
     * The parameter has the same name as the field, so this. is required; without it the value
     * would only be assigned to the parameter and the field would stay unchanged.
     */
    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getConversationContent() {
        return ConversationContent;
    }

    public void setConversationContent(String conversationContent) {
        ConversationContent = conversationContent;
    }

    public String getThumbURL() {
        return ThumbURL;
    }

    public void setThumbURL(String thumbURL) {
        ThumbURL = thumbURL;
    }



    public String getProductThumbnail() {
        return ProductThumbnail;
    }

    public String getNickName() {
        return NickName;
    }

    public String getProductID() {
        return ProductID;
    }

    public String getAvatar() {
        return Avatar;
    }

    public String getMessageType() {
        return MessageType;
    }

    public String getProductBrief() {
        return ProductBrief;
    }

    public String getProductPrice() {
        return ProductPrice;
    }

    public String getTitle() {
        return Title;
    }

    public String getEscrowID() {
        return EscrowID;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }
}
