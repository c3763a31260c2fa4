/*
 * Response entity that carries one cart ID string on top of BaseHaitaoEntity's fields.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class AddCartData extends BaseHaitaoEntity {
    private String CartID;

    public String getCartID() {
        return CartID;
    }

    public void setCartID(String cartID) {
        CartID = cartID;
    }
}
