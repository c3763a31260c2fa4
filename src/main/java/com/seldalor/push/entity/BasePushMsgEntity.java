/*
 * Base model for push messages, holding one message type string that subclasses pass in through
 * the constructor.
 */
package com.seldalor.push.entity;

/**
 * 推送消息基类
 */
public class BasePushMsgEntity {
    public String mMsgType;

    public BasePushMsgEntity(String msgType) {
        this.mMsgType = msgType;
    }

    public void setMsgType(String msgType) {
        this.mMsgType = msgType;
    }

    public String getMsgType() {
        return mMsgType;
    }

    @Override
    public String toString() {
        return "AbsPushMsgEntity [mMsgType=" + mMsgType + "]";
    }

}
