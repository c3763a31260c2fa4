/*
 * Payment response body carrying one optional block per payment channel (wxsdk, alipaysdk,
 * unionpay), plus a url and a GainCredit string.
 */
package com.seldalor.entity;

public class HaimiPayData {

    /**
     * wxsdk has a getter but no setter, unlike the other channel fields, so it can only be filled
     * through reflection or by code inside this class.
     */
    private WechatPayData wxsdk;

    private String url;

    /**
     * GainCredit is text, so any numeric use needs parsing by the caller.
     */
    private String GainCredit;

    private AliPayData alipaysdk;
    private UnionPayData unionpay;

    public String getGainCredit() {
        return GainCredit;
    }

    public void setGainCredit(String gainCredit) {
        GainCredit = gainCredit;
    }

    public WechatPayData getWxsdk() {
        return wxsdk;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public AliPayData getAlipaysdk() {
        return alipaysdk;
    }

    public void setAlipaysdk(AliPayData alipaysdk) {
        this.alipaysdk = alipaysdk;
    }

    public UnionPayData getUnionpay() {
        return unionpay;
    }

    public void setUnionpay(UnionPayData unionpay) {
        this.unionpay = unionpay;
    }

}
