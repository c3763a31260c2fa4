/*
 * Common entry point for a login method: attach a result callback, which returns this for
 * chaining, then start the login.
 */
package com.seldalor.activity;

import android.content.Context;

public interface LoginProvider {
    public LoginProvider setLoginCallBack(LoginCallBack loginCallBack);
    public void login(Context context);
}
