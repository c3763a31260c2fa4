/*
 * Wraps one private CartCountData value, cart_count, exposed only through its getter and setter.
 */
package com.seldalor.entity;

public class ProductMergeData {
	private CartCountData cart_count;

	public CartCountData getCart_count() {
		return cart_count;
	}

	public void setCart_count(CartCountData cart_count) {
		this.cart_count = cart_count;
	}

}
