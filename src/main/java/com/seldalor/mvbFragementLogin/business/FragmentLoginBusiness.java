/*
 * Handles the login fragment's events: a submit click from the view starts a login on the model,
 * and a successful request carrying a BinnerEntity is shown in a toast before the view's fields
 * are cleared. Handler methods are bound by the keys in their annotations, so
 * "login_fragment_constant" must equal the key FragmentLoginView sends. The view and model are
 * first cast to their login types, and the stub handlers are then built from them.
 */
package com.seldalor.mvbFragementLogin.business;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.LoginClickHandler;
import com.seldalor.activity.LoginFailHandler;
import com.seldalor.activity.LoginModel;
import com.seldalor.entity.BinnerEntity;
import com.seldalor.mvb.annation.MvbModelStub;
import com.seldalor.mvb.annation.MvbViewStub;
import com.seldalor.mvb.annation.OnMvbClick;
import com.seldalor.mvb.annation.OnRequestSuccess;
import com.seldalor.mvb.business.AbsFragmentBusiness;
import com.seldalor.mvbFragementLogin.view.IFragmentLoginView;

public class FragmentLoginBusiness extends AbsFragmentBusiness {
    private static final String TAG = FragmentLoginBusiness.class.getSimpleName();
    @MvbViewStub
    private LoginClickHandler mLoginBusinessStub;
    @MvbModelStub
    private LoginFailHandler mModelStub;
    private IFragmentLoginView mLoginView;
    private LoginModel mLoginModel;

    public FragmentLoginBusiness(Context context) {
        super(context);
    }

    @Override
    public void initMvbViewAndModel() {
        mLoginView = (IFragmentLoginView) mMvbView;
        mLoginModel = (LoginModel) mMvbModel;
    }

    @Override
    public void initStub() {
        mLoginBusinessStub = new LoginClickHandler(mContext, mLoginModel);
        mModelStub = new LoginFailHandler(mContext, mLoginView);
    }

    @OnMvbClick("login_fragment_constant")
    private void handleOnclick(View view, Object params) {
        DebugLog.d(TAG, "handleOnclick params = " + params);
        Toast.makeText(mContext, "正在登录中", Toast.LENGTH_LONG).show();
        mLoginModel.login();
    }

    @OnRequestSuccess(BinnerEntity.class)
    private void handleLoginSuccessful(IRequestResult result) {
        // The cast holds only while the annotation routes BinnerEntity results here; any other
        // result type reaching this method would throw ClassCastException.
        BinnerEntity regEntity = (BinnerEntity) result;
        DebugLog.d(TAG, "regEntity = " + regEntity);
        Toast.makeText(mContext, regEntity.toString(), Toast.LENGTH_LONG).show();
        mLoginView.clearText();
    }
}
