/*
 * Enumerates four bounce types, each holding the text it is parsed from.
 */
package com.seldalor.sellerhome.entity;

public enum BounceType {
    BONUS("BONUS"),
    COUPON("COUPON"),
    CODE("CODE"),
    GIFTCARD("GIFTCARD");

    private String mBounceTypeStr;

    BounceType(String bounceType) {
        this.mBounceTypeStr = bounceType;
    }

    /**
     * Matches case-insensitively in declaration order, so "coupon" gives COUPON. Null or unknown
     * text such as "cash" falls back to BONUS.
     */
    public static BounceType parseBounceType(String bounceType) {
        return BONUS.mBounceTypeStr.equalsIgnoreCase(bounceType) ? BONUS
                : COUPON.mBounceTypeStr.equalsIgnoreCase(bounceType) ? COUPON
                : CODE.mBounceTypeStr.equalsIgnoreCase(bounceType) ? CODE
                : GIFTCARD.mBounceTypeStr.equalsIgnoreCase(bounceType) ? GIFTCARD
                : BONUS;
    }
}
