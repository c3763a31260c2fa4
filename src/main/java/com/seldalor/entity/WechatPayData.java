/*
 * Read-only holder for seven private string fields of payment parameters, with getters and no
 * setters, extending BaseEntity.
 */
package com.seldalor.entity;

import com.lanvarex.entity.BaseEntity;

public class WechatPayData extends BaseEntity {
    /**
     * No setter or constructor fills these fields, so a new instance returns null from every
     * getter until they are written directly.
     */
    private String app_id;
    private String partner_id;
    private String prepay_id;
    private String packages;
    private String timestamp;
    private String nonce_str;
    private String sign;

    public String getApp_id() {
        return app_id;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getPackages() {
        return packages;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getSign() {
        return sign;
    }
}
