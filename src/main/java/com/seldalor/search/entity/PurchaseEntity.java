/*
 * Response entity that extends BaseHaitaoEntity. It carries a PurchaseData payload and a
 * BaseExtra, and both stay null until set.
 */
package com.seldalor.search.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

public class PurchaseEntity extends BaseHaitaoEntity{
    PurchaseData data;
    BaseExtra extra;

    public PurchaseData getData() {
        return data;
    }

    public void setData(PurchaseData data) {
        this.data = data;
    }

    public BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }
}
