/*
 * Fields are named after WeChat's JSON keys so a name-based parser fills them; getToken returns
 * access_token.
 */
package com.seldalor.activity.wxapi.entity;

/**
 * WeChat's OAuth token reply: the access token and the user's openid, under WeChat's JSON names.
 */
public class WXTokenEntity {
    private String access_token;
    private String openid;

    public String getToken() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    /**
     * Only the openid is printed, so logging the entity does not show the access token.
     */
    @Override
    public String toString() {
        return "WXTokenEntity{openid=" + openid + "}";
    }
}
