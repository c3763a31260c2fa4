/*
 * The business layer of the login screen. It gets the view and the model from its AbsBusiness
 * base, casts them to ILoginView and LoginActionModel, and builds the two stubs that the
 * annotations mark for view and model wiring. It also holds annotated result handlers. A
 * ConfigEntity request result is logged and then clears the login fields. A model result tagged
 * "mvb_login_model_event" is shown as a toast.
 */
package com.seldalor.mvblogin.business;

import android.content.Context;
import android.widget.Toast;

import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.LoginActionModel;
import com.seldalor.config.entity.ConfigEntity;
import com.seldalor.mvb.annation.MvbModelStub;
import com.seldalor.mvb.annation.MvbViewStub;
import com.seldalor.mvb.annation.OnModelSuccess;
import com.seldalor.mvb.annation.OnRequestSuccess;
import com.seldalor.mvb.business.AbsBusiness;
import com.seldalor.mvb.model.IModelResult;
import com.seldalor.mvblogin.view.ILoginView;

public class LoginBusiness extends AbsBusiness {
    private static final String logTag = LoginBusiness.class.getSimpleName();
    private LoginActionModel model;
    private ILoginView view;
    /**
     * 业务处理逻辑负责
     */
    @MvbViewStub
    private LoginBusinessStub mLoginBusinessStub;

    /**
     * 数据加载逻辑负责
     */
    @MvbModelStub
    private LoginModelStub mLoginModelStub;

    public LoginBusiness(Context context) {
        super(context);
    }

    @Override
    public void initMvbViewAndModel() {
        // Both casts throw ClassCastException if the base supplies a view that is not an
        // ILoginView or a model that is not a LoginActionModel.
        view = (ILoginView) mMvbView;
        model = (LoginActionModel) mMvbModel;
    }

    @Override
    public void initStub() {
        // The current model field is handed to the stub. So initMvbViewAndModel must run first, or
        // the stub holds null and its login call fails.
        mLoginBusinessStub = new LoginBusinessStub(mContext, model);
        mLoginModelStub = new LoginModelStub();
    }

    /**
     * Receives request results whose type is ConfigEntity. The cast matches that declared class.
     * On success it logs the entity and empties both input fields through the view.
     */
    @OnRequestSuccess(ConfigEntity.class)
    private void handleLoginSuccessful(IRequestResult requestResult) {
        ConfigEntity regEntity = (ConfigEntity) requestResult;
        DebugLog.d(logTag, "regEntity = " + regEntity);
        view.clearText();
    }

    /**
     * The tag string must match the one LoginTestActivity passes to its OnModelResultListener.
     */
    @OnModelSuccess("mvb_login_model_event")
    private void handleCommonModelResult(IModelResult result) {
        Toast.makeText(mContext, "result = " + result, Toast.LENGTH_LONG).show();
    }
}
