/*
 * Response wrapper that carries a MeOwnInfo in data and a BaseExtra in extra; only extra has a
 * setter.
 */
package com.syreVel.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

public class MeOwnInfoEntity extends BaseHaitaoEntity {
    private BaseExtra extra;

    public BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }

    private MeOwnInfo data;

    public MeOwnInfo getData() {
        return data;
    }


}
