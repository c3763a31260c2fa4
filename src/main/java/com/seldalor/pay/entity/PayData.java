/*
 * Carries the settings of one payment as plain strings, each with a getter and setter that do no
 * checking or conversion. The payment channel goes in Via, and the class offers two ready
 * constants for it. Nothing here ties the fields together, so callers decide which ones must be
 * filled.
 */
package com.seldalor.pay.entity;

public class PayData {
    private String Balance;
    /**
     * Starts as an empty string, while every other field stays null until its setter runs.
     */
    private String Bonus = "";
    private String Code;
    private String Coupon;
    private String Credit;
    private String EscrowIDs;
    /**
     * Kept as plain text; the getter returns exactly what the setter stored.
     */
    private String RefundPassword;
    private String Via;

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public String getBonus() {
        return Bonus;
    }

    public void setBonus(String bonus) {
        Bonus = bonus;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getCoupon() {
        return Coupon;
    }

    public void setCoupon(String coupon) {
        Coupon = coupon;
    }

    public String getCredit() {
        return Credit;
    }

    public void setCredit(String credit) {
        Credit = credit;
    }

    public String getEscrowIDs() {
        return EscrowIDs;
    }

    public void setEscrowIDs(String escrowIDs) {
        EscrowIDs = escrowIDs;
    }

    public String getRefundPassword() {
        return RefundPassword;
    }

    public void setRefundPassword(String refundPassword) {
        RefundPassword = refundPassword;
    }

    public String getVia() {
        return Via;
    }

    public void setVia(String via) {
        Via = via;
    }

    /**
     * Channel values meant for setVia, although setVia itself accepts any string.
     */
    public static final String VIA_ALIPAY_WAP = "alipay-wap";
    public static final String VIA_CMBPAY_WAP = "cmbpay-wap";
}
