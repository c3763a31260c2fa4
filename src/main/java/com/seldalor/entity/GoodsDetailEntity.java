/*
 * Single product detail response; hasDetail always reports true, and group-buy status is read
 * through the wrapped item.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.live.detail.entity.GoodsListItem;
import com.seldalor.live.detail.entity.ProductExtra;

public class GoodsDetailEntity extends BaseHaitaoEntity {

    GoodsListItem data;
    ProductExtra extra;

    public GoodsListItem getData() {
        return data;
    }

    public void setData(GoodsListItem data) {
        this.data = data;
    }

    @Override
    public boolean hasDetail() {
        return true;
    }

    public ProductExtra getExtra() {
        return extra;
    }

    public void setExtra(ProductExtra extra) {
        this.extra = extra;
    }

    /**
     * Returns false when no item is set instead of throwing, otherwise delegates to
     * GoodsListItem.isGroupBuyProduct.
     */
    public boolean isGroupBuyProduct() {
        return data == null ? false : data.isGroupBuyProduct();
    }

}
