/*
 * Extends BaseHaitaoEntity with one public AssessmentSuccessData payload field.
 */
package com.seldalor.assessment.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class AssessmentSuccessEntity extends BaseHaitaoEntity {
    public AssessmentSuccessData data;
}
