/*
 * Serializable set of four string settings: feed interval, buy-in end, chat type and WebP flag.
 * All are kept unparsed and accessed through getters and setters.
 */
package com.seldalor.config.entity;

import java.io.Serializable;

public class ConfigDetailData implements Serializable {
    private static final long serialVersionUID = -4204321215315614807L;

    private String GetFeedInterval;
    private String BuyInEnded;
    private String ChatType;
    private String WebP;

    public String getGetFeedInterval() {
        return GetFeedInterval;
    }

    public void setGetFeedInterval(String getFeedInterval) {
        this.GetFeedInterval = getFeedInterval;
    }

    public String getBuyInEnded() {
        return BuyInEnded;
    }

    public void setBuyInEnded(String buyInEnded) {
        this.BuyInEnded = buyInEnded;
    }

    public String getChatType() {
        return ChatType;
    }

    public void setChatType(String chatType) {
        ChatType = chatType;
    }

    public void setWebP(String webpFlag) {
        WebP = webpFlag;
    }

    /**
     * The getter is named getWebPFlag, but it returns the same WebP field that setWebP writes.
     */
    public String getWebPFlag() {
        return this.WebP;
    }

    /**
     * Quoting each value keeps null and empty apart in the output: null prints as 'null', empty as
     * ''.
     */
    @Override
    public String toString() {
        return "ConfigDetailData{" +
                "GetFeedInterval='" + GetFeedInterval + '\'' +
                ", BuyInEnded='" + BuyInEnded + '\'' +
                ", ChatType='" + ChatType + '\'' +
                ", WebP='" + WebP + '\'' +
                '}';
    }
}
