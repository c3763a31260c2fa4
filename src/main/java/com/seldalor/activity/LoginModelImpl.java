/*
 * Implements login as a banner (slides) request. The basic parameters plus Channel=index go to the
 * slides endpoint, and the reply is parsed as BinnerEntity and handed on to the model's business
 * object by BaseMvbRequestResultListener.
 */
package com.seldalor.activity;

import android.content.Context;

import com.seltanor.common.http.RequestManager;
import com.seldalor.HaitaoApplication;
import com.seldalor.entity.BinnerEntity;
import com.seldalor.mvb.model.AbsMvbModel;
import com.seldalor.mvb.request.BaseMvbRequestResultListener;

import java.util.Map;

public class LoginModelImpl extends AbsMvbModel implements LoginModel {
    public LoginModelImpl(Context context) {
        super(context);
    }

    private void requestBanner() {
        Map<String, String> params = ImageOptions.getBasicParams(HaitaoApplication.getContext());
        params.put("Channel", "index");
        // mContext and mMvbBusiness are not declared here, so they come from AbsMvbModel.
        RequestManager.getRequest(mContext).startRequest(0, ApiEndpoints.getSlidesUrl(), params, new BaseMvbRequestResultListener(mContext, BinnerEntity.class, false, false, mMvbBusiness));
    }

    @Override
    public void login() {
        requestBanner();
    }

}
