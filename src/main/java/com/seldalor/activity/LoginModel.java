/*
 * A model contract with one login action, implemented by LoginModelImpl and triggered from
 * LoginClickHandler.
 */
package com.seldalor.activity;

import com.seldalor.mvb.model.IMvbModel;

public interface LoginModel extends IMvbModel{
    void login();
}
