/*
 * Both fields come straight from the server response and have no setters, so callers can only pass
 * them on unchanged.
 */
package com.seldalor.entity;

import java.io.Serializable;

/**
 * 支付宝支付参数：sign为交给支付宝SDK的已签名订单串
 */
public class AliPayData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sign;
    private String app_id;

    public String getSign() {
        return sign;
    }

    public String getApp_id() {
        return app_id;
    }
}
