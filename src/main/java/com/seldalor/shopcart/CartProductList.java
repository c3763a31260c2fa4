/*
 * An ArrayList of cart products with two helpers over the selection flag each product carries. One
 * clears the flag on all products through CartProductData.Op. The other copies the products
 * passing validateAndSelected into a new list.
 */
package com.seldalor.shopcart;

import com.seldalor.entity.CartProductData;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart's products; whether one is selected is a flag on the product itself.
 */
public class CartProductList extends ArrayList<CartProductData> {

    public void clearAllSelect() {
        CartProductData.Op.clearSelect(this);
    }

    /**
     * The valid products that are selected, in list order.
     */
    public List<CartProductData> getSelectedProduct() {
        List<CartProductData> selected = new ArrayList<CartProductData>();
        for (CartProductData data : this) {
            if (data.validateAndSelected()) {
                selected.add(data);
            }
        }
        return selected;
    }
}
