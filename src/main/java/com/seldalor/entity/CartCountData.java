/*
 * Holds the cart item count as a primitive int, which defaults to 0.
 */
package com.seldalor.entity;

public class CartCountData {
    private int Count;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }
}
