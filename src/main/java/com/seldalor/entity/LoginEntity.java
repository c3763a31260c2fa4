/*
 * Response entity extending BaseHaitaoEntity that carries its LoginData payload in the data field.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class LoginEntity extends BaseHaitaoEntity {
    LoginData data;

    public LoginData getData() {
        return data;
    }

    public void setData(LoginData data) {
        this.data = data;
    }
}
