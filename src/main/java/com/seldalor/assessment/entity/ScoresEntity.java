/*
 * Extends BaseHaitaoEntity with a package-private ScoresData payload, null until set.
 */
package com.seldalor.assessment.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class ScoresEntity extends BaseHaitaoEntity {
    ScoresData data;

    public ScoresData getData() {
        return data;
    }

    public void setData(ScoresData data) {
        this.data = data;
    }
}
