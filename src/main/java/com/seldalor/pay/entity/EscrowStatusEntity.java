/*
 * Wraps an EscrowStatusData payload in the shared base entity, exposed through getData.
 */
package com.seldalor.pay.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class EscrowStatusEntity extends BaseHaitaoEntity {

    private EscrowStatusData data;

    public EscrowStatusData getData() {
        return data;
    }


}
