/*
 * Wraps a FirstReviewByEscrowData payload in the shared base entity, readable only through
 * getData.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class FirstReviewByEscrowEntity extends BaseHaitaoEntity {
    private FirstReviewByEscrowData data;

    public FirstReviewByEscrowData getData() {
        return data;
    }
}
