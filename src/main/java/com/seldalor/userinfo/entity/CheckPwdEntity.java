/*
 * Carries a CheckPwdData payload on top of the BaseHaitaoEntity fields, through a plain getter and
 * setter.
 */
package com.seldalor.userinfo.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

/**
 * 校验取款密码是否正确格式化Entity
 */
public class CheckPwdEntity extends BaseHaitaoEntity {
    private CheckPwdData data;

    public CheckPwdData getData() {
        return data;
    }

    public void setData(CheckPwdData data) {
        this.data = data;
    }
}
