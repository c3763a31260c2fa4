/*
 * Extends BaseHaitaoEntity with a list of ProductAssessmentListData rows and a BaseExtra field,
 * both null until set.
 */
package com.seldalor.assessment.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.List;

public class ProductAssessmentListEntity extends BaseHaitaoEntity {
    private List<ProductAssessmentListData> data;
    private BaseExtra extra;

    /**
     * Returns the same list reference that was set, so callers share and can change it.
     */
    public List<ProductAssessmentListData> getData() {
        return data;
    }

    public void setData(List<ProductAssessmentListData> data) {
        this.data = data;
    }

    public BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }
}
