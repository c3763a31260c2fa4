/*
 * Bind response; its class selects handleMvbLoginSuccessful in BindPhoneBusiness.
 */
package com.seldalor.login.bindphone.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class BindMobileEntity extends BaseHaitaoEntity {
    private BindMobileData data;

    public BindMobileData getData() {
        return data;
    }
}
