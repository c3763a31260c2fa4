/*
 * A test model. login() only writes a debug log. requestTest answers at once on the calling
 * thread, handing a TextModelResult with fixed text straight to the listener, and it does not use
 * the business argument.
 */
package com.seldalor.activity;

import android.content.Context;

import com.seltanor.common.log.DebugLog;
import com.seldalor.mvb.business.IMvbBusiness;
import com.seldalor.mvb.model.AbsMvbModel;
import com.seldalor.mvb.model.OnModelResultListener;

public class LoginTestModel extends AbsMvbModel implements LoginActionModel {
    private static final String TAG=LoginTestModel.class.getSimpleName();
    public LoginTestModel(Context context) {
        super(context);
    }

    @Override
    public void login() {
        DebugLog.d(TAG,"send login request");
    }

    public void requestTest(IMvbBusiness mvbBusiness,OnModelResultListener listener){
        // A null listener makes the call do nothing.
        if(listener!=null){
            TextModelResult testResult=new TextModelResult("common model test");
            listener.onModelResult(testResult);
        }
    }
}
