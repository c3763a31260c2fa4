/*
 * A test login screen built on the MVB base activity. The base class calls createBusiness,
 * createRootView and createModel to get the business, the view (LoginView) and the model
 * (LoginTestModel). This class keeps the business and the model in fields. A volume-down key press
 * fires model.requestTest, tagged "mvb_login_model_event". That is the same tag as
 * LoginBusiness.handleCommonModelResult, so the result is meant to reach that handler as a toast.
 */
package com.seldalor.mvblogin;

import android.os.Bundle;
import android.view.KeyEvent;

import com.seldalor.activity.R;
import com.seldalor.activity.LoginTestModel;
import com.seldalor.mvb.business.IMvbBusiness;
import com.seldalor.mvb.model.IMvbModel;
import com.seldalor.mvb.model.OnModelResultListener;
import com.seldalor.mvb.view.BaseMvbActivity;
import com.seldalor.mvb.view.IMvbView;
import com.seldalor.mvblogin.business.LoginBusiness;
import com.seldalor.mvblogin.view.LoginView;

public class LoginTestActivity extends BaseMvbActivity {
    private static final String logTag = LoginTestActivity.class.getSimpleName();
    private LoginBusiness business;
    private LoginTestModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTopView() {
        topView.setTitle(R.string.info_login);
        topView.setBackgroundColor(getResources().getColor(R.color.login_bg));
    }

    @Override
    public String getPageName() {
        return "sign_in";
    }

    /**
     * Keeps the business in a field as well as returning it, because onKeyDown passes it both as
     * the request target and to the result listener.
     */
    @Override
    public IMvbBusiness createBusiness() {
        business = new LoginBusiness(LoginTestActivity.this);
        return business;
    }

    @Override
    public IMvbView createRootView() {
        return new LoginView(LoginTestActivity.this);
    }

    @Override
    public IMvbModel createModel() {
        model = new LoginTestModel(LoginTestActivity.this);
        return model;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // business and model stay null until the base class has called createBusiness and
        // createModel. The key is still passed to super afterwards, so volume handling goes on as
        // usual.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            model.requestTest(business, new OnModelResultListener(business, "mvb_login_model_event") {
            });
        }
        return super.onKeyDown(keyCode, event);
    }
}
