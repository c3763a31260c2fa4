/*
 * Coupon-code bonus item that differs from BonusListItem only by reporting TYPE_CODE.
 */
package com.seldalor.entity;

public class BonusCodeData extends BonusListItem {
    @Override
    public int getType() {
        return TYPE_CODE;
    }
}
