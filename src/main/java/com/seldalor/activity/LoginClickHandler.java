/*
 * Handles the click keyed "login_fragment_constant". It logs the click parameters, shows a long
 * toast, and then starts the login on the LoginModel given at construction.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.seltanor.common.log.DebugLog;
import com.seldalor.mvb.annation.OnMvbClick;

public class LoginClickHandler {
    private static final String TAG=LoginClickHandler.class.getSimpleName();
    private Context context;
    private LoginModel loginModel;
    public LoginClickHandler(Context context,LoginModel loginModel){
        this.context=context;
        this.loginModel=loginModel;
    }
    @OnMvbClick("login_fragment_constant")
    private void handleOnclick(View view,Object params){
        DebugLog.d(TAG,"handleOnclick params = "+params);
        Toast.makeText(context,"正在登录中",Toast.LENGTH_LONG).show();
        // Runs after the toast is shown; with LoginModelImpl this starts the BinnerEntity banner
        // request.
        loginModel.login();
    }
}
