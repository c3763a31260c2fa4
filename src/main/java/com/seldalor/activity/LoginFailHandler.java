/*
 * Handles failed requests registered under BinnerEntity, the entity that LoginModelImpl's request
 * is parsed into. It shows a long toast with the error code.
 */
package com.seldalor.activity;

import android.content.Context;
import android.widget.Toast;

import com.seldalor.entity.BinnerEntity;
import com.seldalor.mvb.annation.OnRequestFail;
import com.seldalor.mvbFragementLogin.view.IFragmentLoginView;

public class LoginFailHandler {
    private static final String TAG=LoginFailHandler.class.getSimpleName();
    private Context context;
    private IFragmentLoginView loginView;
    public LoginFailHandler(Context context,IFragmentLoginView loginView){
        this.context=context;
        this.loginView=loginView;
    }
    @OnRequestFail(BinnerEntity.class)
    private boolean handleFailResult(int errorCode,String des){
        Toast.makeText(context,"errorCode = "+errorCode,Toast.LENGTH_LONG).show();
        // Returns true for every error code and description.
        return true;
    }
}
