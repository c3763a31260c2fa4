/*
 * A read-only seller summary from the order reply. MemberID, NickName and Country stay raw
 * strings, or null when they were never filled.
 */
package com.seldalor.entity;

import java.io.Serializable;

/**
 * 订单中的卖家信息
 */
public class OrderSellerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String MemberID;
    private String NickName;
    private String Country;

    public String getMemberID() {
        return MemberID;
    }

    public String getNickName() {
        return NickName;
    }

    public String getCountry() {
        return Country;
    }
}
