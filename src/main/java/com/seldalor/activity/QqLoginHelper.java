/*
 * Runs a QQ login through the Tencent SDK in two steps. The authorization result arrives in
 * onComplete, which stores openid and token on the SDK instance; a user-info request then fetches
 * the nickname before success is reported. init must run with an app id before loginWithCallBack,
 * because it creates the SDK instances the login uses. Cancels, errors and JSON parsing failures
 * are passed to the callback given to loginWithCallBack.
 */
package com.seldalor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.seltanor.common.log.DebugLog;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录Helper类
 */
public class QqLoginHelper implements IUiListener {
    public static final String TAG = QqLoginHelper.class.getSimpleName();
    private Context context;

    /**
     * QQ授权接口
     */
    public QQAuth qqAuth;

    /**
     * QQ授权类
     */
    private Tencent tencent;

    /**
     * openId
     */
    private String openId;

    /**
     * accessToken
     */
    private String accessToken;

    private UserInfo userInfo;

    /**
     * 接口回调
     */
    private QqLoginCallBack callBack;

    public QqLoginHelper(Context context) {
        this.context = context;
    }

    /**
     * 初始化数据
     *
     * @param APP_ID QQ开放平台的应用ID
     */
    public void init(String APP_ID) {
        // Both SDK instances are created from the application context rather than the context
        // passed to the constructor.
        qqAuth = QQAuth.createInstance(APP_ID, context.getApplicationContext());
        tencent = Tencent.createInstance(APP_ID, context.getApplicationContext());
    }

    /**
     * 发起QQ登录，结果通过回调返回
     */
    public void loginWithCallBack(Activity activity, QqLoginCallBack qqLoginCallBack) {
        // The callback is stored before the login starts because the SDK reports back through this
        // object's own IUiListener methods.
        this.callBack = qqLoginCallBack;
        tencent.loginWithOEM(activity, "all", this, "10000144",
                "10000144", "xxxx");
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;
            }
        }
    };


    /**
     * 请求用户信息
     */
    private void requestUserInfo(String openId, String token) {
        // Runs only when the SDK holds a valid session; otherwise it returns without calling back,
        // and the caller hears nothing further.
        if (tencent != null && tencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                    // A toast is shown only when an error object exists. The callback still runs
                    // either way, with ERROR_UNKNOWN and null text when e is null.
                    if (e != null) {
                        ToastUtils.showToast(R.string.login_fail);
                        DebugLog.i(TAG, "updateUserInfo, onError, code: " + e.errorCode + ", msg: " + e.errorMessage + ", detail: " + e.errorDetail);
                    } else {
                        DebugLog.i(TAG, "updateUserInfo, onError, e is null");
                    }
                    if (callBack != null) {
                        callBack.onError(e != null ? e.errorCode : Constants.ERROR_UNKNOWN,
                                e != null ? e.errorMessage : null, e != null ? e.errorDetail : null);
                    }
                }

                @Override
                public void onComplete(Object response) {
                    DebugLog.i(TAG, "updateUserInfo, onComplete: " + response);
                    try {
                        if (callBack != null) {
                            // With a token, the nickname is read from the response JSON; without
                            // one, success is still reported with an empty nickname. Openid and
                            // token come from the SDK's stored token, not from the method
                            // parameters.
                            if (tencent.getQQToken().getAccessToken() != null) {
                                callBack.onLoginSuccess(((JSONObject) response).getString("nickname"),
                                        tencent.getQQToken().getOpenId(),tencent.getQQToken().getAccessToken());
                            } else {
                                callBack.onLoginSuccess("", tencent.getQQToken().getOpenId(), tencent.getQQToken().getAccessToken());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onError(Constants.ERROR_JSON, e.getMessage(), null);
                    }
                }

                @Override
                public void onCancel() {
                    DebugLog.i(TAG, "updateUserInfo, onCancel: ");
                    if (callBack != null) {
                        callBack.onCancel();
                    }
                }
            };
            userInfo = new UserInfo(context, tencent.getQQToken());
            userInfo.getUserInfo(listener);
        }
    }

    @Override
    public void onCancel() {
        DebugLog.i(TAG, "QQLogin onCancel()");
        if (callBack != null) {
            callBack.onCancel();
        }
    }

    @Override
    public void onComplete(final Object response) {
        DebugLog.i(TAG, "QQLogin onCompete(), " + response);
        try {
            // Reads openid, expires_in and access_token from the authorization response; a missing
            // key jumps to the catch and stops the flow before any user-info request.
            openId = ((JSONObject) response).getString("openid").toString();
            String expires = ((JSONObject) response).getString("expires_in");
            accessToken = ((JSONObject) response).getString("access_token")
                    .toString();
            // Storing token and openid on the SDK is what lets the isSessionValid check in
            // requestUserInfo pass.
            tencent.setAccessToken(accessToken, expires);
            tencent.setOpenId(openId);
        } catch (JSONException e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onError(Constants.ERROR_JSON, e.getMessage(), null);
            }
            return;
        }
        requestUserInfo(openId, accessToken);
    }

    @Override
    public void onError(UiError e) {
        DebugLog.i(TAG, "QQLogin onError");
        if (callBack != null) {
            callBack.onError(e.errorCode, e.errorMessage, e.errorDetail);
        }
    }
}
