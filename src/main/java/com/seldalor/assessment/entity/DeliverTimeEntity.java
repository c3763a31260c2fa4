/*
 * Extends BaseHaitaoEntity with a DeliverTimeData payload and a BaseExtra field, both null until
 * set and exposed only through plain accessors.
 */
package com.seldalor.assessment.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

public class DeliverTimeEntity extends BaseHaitaoEntity {

    private DeliverTimeData data;
    private BaseExtra extra;

    public DeliverTimeData getData() {
        return data;
    }

    public void setData(DeliverTimeData data) {
        this.data = data;
    }

    public BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }
}
