/*
 * Payment response wrapper pairing HaimiPayData with an ErrorExtra from this package; both fields
 * are package-private, so same-package code can also set them directly.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class HaimiPayEntity extends BaseHaitaoEntity {

    HaimiPayData data;
    ErrorExtra extra;

    public HaimiPayData getData() {
        return data;
    }

    public void setData(HaimiPayData data) {
        this.data = data;
    }

    public ErrorExtra getExtra() {
        return extra;
    }

    public void setExtra(ErrorExtra extra) {
        this.extra = extra;
    }

}
