package com.seldalor.activity;

/**
 * 接口回调类
 */
public interface QqLoginCallBack {
    void onCancel();
    /**
     * nickName is empty when the user-info response gave no token.
     */
    void onLoginSuccess(String nickName, String openId, String token);
    void onError(int errorCode, String errorMessage, String errorDetail);
}
