/*
 * Cart-specific extra block extending BaseExtra, carrying promotion text, the final amount,
 * suggested SearchListItem products, credit figures and a notice. Per-seller credit limits come as
 * a list of ShopPoints, each pairing a seller ID with a maximum credit string. Amounts and credits
 * are all kept as strings.
 */
package com.seldalor.entity;

import com.seldalor.search.entity.SearchListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartExtra extends BaseExtra {
    @SuppressWarnings("serial")
    public static class ShopPoints implements Serializable {
        private String MaxCredit;
        private String SellerID;

        public String getMaxCredit() {
            return MaxCredit;
        }

        public String getSellerID() {
            return SellerID;
        }
    }

    //购物车促销
    private String CartPromotion;
    //支付总价格
    private String FinalAmount;
    //推荐
    private ArrayList<SearchListItem> Suggest;
    // 可抵扣的积分数
    private String MaxDeductCredit;
    //用户拥有的积分
    private String MemberCredit;
    //各店铺可抵扣的积分
    private List<ShopPoints> SellerDeductCredits;
    // 购物车提示
    private String Notice;

    public String getNotice() {
        return Notice;
    }

    public void setNotice(String notice) {
        Notice = notice;
    }

    /**
     * Returns the list itself, so changes made by the caller show up in this object.
     */
    public List<ShopPoints> getSellerDeductCredits() {
        return SellerDeductCredits;
    }

    public ArrayList<SearchListItem> getSuggest() {
        return Suggest;
    }

    public String getCartPromotion() {
        return CartPromotion;
    }

    public String getFinalAmount() {
        return FinalAmount;
    }

    public String getMaxDeductCredit() {
        return MaxDeductCredit;
    }

    public String getMemberCredit() {
        return MemberCredit;
    }

    public void setMemberCredit(String memberCredit) {
        MemberCredit = memberCredit;
    }

    public void setMaxDeductCredit(String maxDeductCredit) {
        MaxDeductCredit = maxDeductCredit;
    }


}
