/*
 * Carries three String values, CountPrivate, CountProduct and Count, behind plain getters and
 * setters that store whatever they receive, null included.
 */
package com.seldalor.entity;

public class MsgCountData {

	/**
	 * All three are kept as text, so callers must parse them before any arithmetic.
	 */
	private String CountPrivate;

	private String CountProduct;

	private String Count;

	public String getCountPrivate() {
		return CountPrivate;
	}

	public void setCountPrivate(String countPrivate) {
		CountPrivate = countPrivate;
	}

	public String getCountProduct() {
		return CountProduct;
	}

	public void setCountProduct(String countProduct) {
		CountProduct = countProduct;
	}

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

}
