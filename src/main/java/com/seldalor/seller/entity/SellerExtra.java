/*
 * Serializable holder for one string, read and written through a plain getter and setter.
 */
package com.seldalor.seller.entity;

import java.io.Serializable;

public class SellerExtra implements Serializable{
	
	public String getProductNum() {
		return productNum;
	}
	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}

	String productNum;
}
