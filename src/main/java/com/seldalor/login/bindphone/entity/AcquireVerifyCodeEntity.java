/*
 * Verify-code response; BindPhoneBusiness picks its success handler by this class.
 */
package com.seldalor.login.bindphone.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class AcquireVerifyCodeEntity extends BaseHaitaoEntity {

    AcquireVerifyCodeData data;

    public AcquireVerifyCodeData getData() {
        return data;
    }
}
