/*
 * Wraps a CreditDeductData payload in the shared base entity and exposes it through getData.
 */
package com.seldalor.pay.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class CreditDeductDetailEntity extends BaseHaitaoEntity {

    private CreditDeductData data;

    public CreditDeductData getData() {
        return data;
    }


}
