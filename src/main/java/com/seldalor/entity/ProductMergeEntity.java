/*
 * Extends BaseHaitaoEntity with one ProductMergeData payload in a package-private data field.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class ProductMergeEntity extends BaseHaitaoEntity{
	ProductMergeData data;

	public ProductMergeData getData() {
		return data;
	}

	public void setData(ProductMergeData data) {
		this.data = data;
	}
	
}
