/*
 * Response wrapper for one BonusCodeData, with a getter but no setter.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class BonusCodeEntity extends BaseHaitaoEntity {
    private BonusCodeData data;

    public BonusCodeData getData() {
        return data;
    }
}
