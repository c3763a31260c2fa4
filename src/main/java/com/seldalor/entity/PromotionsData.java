/*
 * Holds two private String values, CartPromotion and FinalAmount, stored and returned unchanged;
 * FinalAmount is text, so callers parse it before doing arithmetic.
 */
package com.seldalor.entity;

public class PromotionsData {
    private String CartPromotion;
    private String FinalAmount;

    public String getCartPromotion() {
        return CartPromotion;
    }

    public void setCartPromotion(String cartPromotion) {
        CartPromotion = cartPromotion;
    }

    public String getFinalAmount() {
        return FinalAmount;
    }

    public void setFinalAmount(String finalAmount) {
        FinalAmount = finalAmount;
    }
}
