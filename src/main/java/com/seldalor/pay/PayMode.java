/*
 * Lists the payment methods and gives each constant two strings: an identifier for the server and
 * a display title. Each lookup switches on the constant itself and returns an empty string when
 * there is no matching case.
 */
package com.seldalor.pay;

/**
 * 支付方式
 *
 */
public enum PayMode {
    None, AliPay, UniionPay, WechatPay,CMB;

    public String getServerFiledName() {
        String retVal = "";
        switch (this) {
            case None:
                retVal = "none";
                break;
            case AliPay:
                retVal = "alipay-app";
                break;
            case UniionPay:
                retVal = "unionpay-app";
                break;
            case WechatPay:
                retVal = "weixin-app";
                break;
            case CMB:
                retVal = "cmbpay-wap";
                break;
        }
        return retVal;
    }

    /**
     * None has no case here, so its title is the empty string, while getServerFiledName gives it
     * "none".
     */
    public String getTitle() {
        String retVal = "";
        switch (this) {
            case AliPay:
                retVal = "支付宝支付";
                break;
            case UniionPay:
                retVal = "银行卡支付";
                break;
            case WechatPay:
                retVal = "微信支付";
                break;
            case CMB:
                retVal = "一网通银行卡支付";
                break;
        }
        return retVal;
    }
}
