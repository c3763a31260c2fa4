/*
 * Model of unread counts: the total, private messages and product messages, plus a request type
 * tag and the inherited message type. hasChange compares only the three counts with another
 * instance and treats a null one as a change, so a caller can tell whether anything it shows would
 * move. The tag and the message type play no part in that comparison.
 */
package com.seldalor.push.entity;

/**
 * 未读消息数量实体类
 */
public class UnreadMsgNumEntity extends BasePushMsgEntity {

    public static final String RUQUEST_PUSH = "RUQUEST_PUSH";
    /**
     * 手动进行消息数量请求
     */
    public static final String REQUEST_MANUAL = "REQUEST_MANUAL";

    /**
     * 未读消息的总数量
     */
    private int Count;

    /**
     * 未读私信数量
     */
    private int CountPrivate;

    /**
     * 物品消息的数量
     */
    private int CountProduct;

    /**
     * 本次请求的类型
     */
    private String mRequestType;

    /**
     * The no-argument form gives an empty message type.
     */
    public UnreadMsgNumEntity() {
        this("");
    }

    public UnreadMsgNumEntity(String msgType) {
        super(msgType);
    }

    /**
     * 比较未读数量是否有变化
     * 
     * @param other
     * @return
     */
    public boolean hasChange(UnreadMsgNumEntity other) {
        // For example, counts 3/1/2 against 3/1/2 give false, and 3/1/2 against 4/1/2 give true;
        // the request type is not compared.
        return other == null || other.getCount() != Count
                || other.getCountPrivate() != CountPrivate
                || other.getCountProduct() != CountProduct;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public int getCountPrivate() {
        return CountPrivate;
    }

    public void setCountPrivate(int countPrivate) {
        CountPrivate = countPrivate;
    }

    public int getCountProduct() {
        return CountProduct;
    }

    public void setCountProduct(int countProduct) {
        CountProduct = countProduct;
    }

    public void setRequestType(String requestType) {
        mRequestType = requestType;
    }

    public String getRequestType() {
        return mRequestType;
    }

    @Override
    public String toString() {
        return "UnreadMsgNumEntity [mRequestType=" + mRequestType + ", Count="
                + Count + ", CountPrivate=" + CountPrivate + ", CountProduct="
                + CountProduct + "]";
    }
}
