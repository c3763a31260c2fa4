/*
 * Promotion entry that maps its SaleTypeAlias to a drawable resource for display and defines
 * equality by SaleID. getImageResource, equals and hashCode are the only methods with logic; the
 * rest are plain accessors.
 */
package com.seldalor.entity;

import android.text.TextUtils;

import com.seldalor.activity.R;

import java.io.Serializable;

public class PromotionsItemData implements Serializable {
    private String SaleType;
    private String Subject;
    private String URL;
    private String SaleID;
    private String SaleTypeAlias;

    public String getSaleTypeAlias() {
        return SaleTypeAlias;
    }

    public void setSaleTypeAlias(String saleTypeAlias) {
        SaleTypeAlias = saleTypeAlias;
    }

    public String getSaleType() {
        return SaleType;
    }

    public void setSaleType(String saleType) {
        SaleType = saleType;
    }

    public String getSaleID() {
        return SaleID;
    }

    public void setSaleID(String saleID) {
        SaleID = saleID;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String uRL) {
        URL = uRL;
    }
    private final String SPECIAL_SALE = "SPECIAL_SALE";// 特惠
    private final String AMOUNT_DISCOUNT = "AMOUNT_DISCOUNT";// 满减
    private final String RETURN_BONUS = "RETURN_BONUS";// 返现（返利）
    private final String GROUPON_SALE = "GROUPON_SALE";// 团购
    private final String FREE_SHIP = "FREE_SHIP";// 限免
    private final String BONUSES_DISCOUNT = "BONUSES_DISCOUNT";// 优惠
    private final String QUANTITY_DISCOUNT = "QUANTITY_DISCOUNT";// 折扣

    /**
     * Starts from the youhui default and overwrites it on the first exact, case-sensitive match of
     * SaleTypeAlias; SaleType is not consulted. Calling equals on the constant keeps a null alias
     * from throwing and yields the default; for example "FREE_SHIP" gives youfei while "free_ship"
     * gives youhui.
     */
    public int getImageResource() {
        int result = R.drawable.youhui;// 默认优惠
        String type = getSaleTypeAlias();
        if (SPECIAL_SALE.equals(type)) {
            result = R.drawable.tejia;
        } else if (RETURN_BONUS.equals(type)) {
            result = R.drawable.fanquan_fanxian;
        } else if (AMOUNT_DISCOUNT.equals(type)) {
            result = R.drawable.manjian;
        } else if (GROUPON_SALE.equals(type)) {
            result = R.drawable.tuangou;
        } else if (FREE_SHIP.equals(type)) {
            result = R.drawable.youfei;
        } else if (BONUSES_DISCOUNT.equals(type)) {
            result = R.drawable.youhuiquan;
        } else if (QUANTITY_DISCOUNT.equals(type)) {
            result = R.drawable.product_zhekou;
        }
        return result;
    }

    /**
     * Uses only the length of a non-empty SaleID, so "A1" and "B2" share hash 2; equal SaleIDs
     * always have equal lengths, which keeps it in line with equals. A null or empty SaleID falls
     * back to the identity hash.
     */
    @Override
    public int hashCode() {
        if (!TextUtils.isEmpty(SaleID)) {
            return SaleID.length();
        }
        return super.hashCode();
    }

    /**
     * True when the other item's SaleID is non-null and equals this SaleID, or when it is the same
     * object; if the other SaleID is null the result is false without checking identity.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof PromotionsItemData) {
            PromotionsItemData data = (PromotionsItemData) o;
            if (data.getSaleID() != null) {
                result = data.getSaleID().equals(SaleID) || super.equals(o);
            }
        }
        return result;
    }
}
