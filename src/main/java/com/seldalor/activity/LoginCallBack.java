/*
 * Receives login outcomes, each tagged with the login type code of the provider that produced it.
 */
package com.seldalor.activity;

public interface LoginCallBack {
    public void onLoginSuccess(int loginType, LoginBean loginBean);
    public void onLoginError(int loginType);
    public void onLoginCancel(int loginType);

}
