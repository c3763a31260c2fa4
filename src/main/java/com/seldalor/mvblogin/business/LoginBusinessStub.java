/*
 * Handles clicks from the login view. The "mvb_login_submit" tag matches the tag LoginView sends
 * once both fields are filled. It logs the passed object, shows a toast and starts
 * loginModel.login().
 */
package com.seldalor.mvblogin.business;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.LoginActionModel;
import com.seldalor.mvb.annation.OnMvbClick;
import com.seldalor.mvb.business.IMvbStub;

public class LoginBusinessStub implements IMvbStub {
    private static final String logTag = LoginBusinessStub.class.getSimpleName();
    private LoginActionModel loginModel;
    private Context context;

    public LoginBusinessStub(Context context, LoginActionModel loginModel) {
        this.context = context;
        this.loginModel = loginModel;
    }

    @OnMvbClick("mvb_login_submit")
    public void handleMvbLoginOnclick(View view,Object object) {
        DebugLog.d(logTag, "handleOnclick params = " + object);
        Toast.makeText(context, "正在登录中", Toast.LENGTH_LONG).show();
        // loginModel comes from LoginBusiness.initStub. If it was null at that time, this call
        // throws.
        loginModel.login();
    }
}
