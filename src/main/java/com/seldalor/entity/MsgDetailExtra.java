/*
 * Extends this package's BaseExtra with three nested objects, opposite, product and escrow, each
 * stored and returned by reference without checks.
 */
package com.seldalor.entity;

public class MsgDetailExtra extends BaseExtra {

	OppositeData opposite;
	ProductsItem product;
	OrderData escrow;

	public OppositeData getOpposite() {
		return opposite;
	}

	public void setOpposite(OppositeData opposite) {
		this.opposite = opposite;
	}

	public ProductsItem getProduct() {
		return product;
	}

	public void setProduct(ProductsItem product) {
		this.product = product;
	}

	public OrderData getEscrow() {
		return escrow;
	}

	public void setEscrow(OrderData escrow) {
		this.escrow = escrow;
	}

}
