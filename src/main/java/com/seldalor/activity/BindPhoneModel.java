/*
 * Sends the phone-binding requests for the model layer: one asks for an SMS verify code, and the
 * other binds the mobile number using that code and an optional password. Each request gets its
 * own result listener, which parses the reply into its entity class and hands it to the business
 * object inherited from the base model.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;

import com.seldalor.login.bindphone.entity.AcquireVerifyCodeEntity;
import com.seldalor.login.bindphone.entity.BindMobileEntity;
import com.seldalor.mvb.model.AbsMvbModel;
import com.seldalor.mvb.request.BaseMvbRequestResultListener;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneModel extends AbsMvbModel implements BindPhoneModelApi {

    public BindPhoneModel(Context context) {
        super(context);
    }

    @Override
    public void sendVerifyCode(String phone) {
        BaseMvbRequestResultListener listener = new BaseMvbRequestResultListener(mContext, AcquireVerifyCodeEntity.class, true, mMvbBusiness);
        UserInfoRequestManager.requestMobileSms(mContext, phone, listener);
    }

    @Override
    public void login(String phone, String verifyCode, String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("code", verifyCode);
        // When the password is null or empty, the key is left out entirely rather than sent blank.
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }

        BaseMvbRequestResultListener listener = new BaseMvbRequestResultListener(mContext, BindMobileEntity.class, true, mMvbBusiness);
        UserInfoRequestManager.bindMobileWithParams(mContext, params, listener);
    }
}
