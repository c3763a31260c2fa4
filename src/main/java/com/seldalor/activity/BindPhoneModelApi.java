/*
 * Declares the two phone-binding requests a model must send: requesting a verify code, then
 * binding with it.
 */
package com.seldalor.activity;

import com.seldalor.mvb.model.IMvbModel;

public interface BindPhoneModelApi extends IMvbModel {

    void sendVerifyCode(String phone);

    void login(String phone, String verifyCode, String password);
}
