package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class LoginTestEntity extends BaseHaitaoEntity{
    public LoginData getParam() {
        return param;
    }

    public void setParam(LoginData param) {
        this.param = param;
    }

    /**
     * Package-private, so code in com.seldalor.entity can read or replace it without the
     * accessors. It is null until set.
     */
    LoginData param;

}
