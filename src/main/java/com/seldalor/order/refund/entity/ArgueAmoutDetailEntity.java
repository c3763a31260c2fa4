/*
 * An entity extending BaseHaitaoEntity that carries two values: a BaseExtra block and an
 * ArgueAmoutData payload, each in a package-visible field with plain accessors.
 */
package com.seldalor.order.refund.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

public class ArgueAmoutDetailEntity extends BaseHaitaoEntity {

    BaseExtra extra;
    ArgueAmoutData data;

    public BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }

    public ArgueAmoutData getData() {
        return data;
    }

    public void setData(ArgueAmoutData data) {
        this.data = data;
    }
}
