package com.seldalor.activity;

/**
 * Told by QQLogin how a QQ login went.
 */
public interface QQLoginCallBack {
    /**
     * nickname is empty when the SDK held no access token.
     */
    void success(String nickname, String openid, String access_token);

    void logout();

    /**
     * Log in again with the token and openid kept from an earlier success.
     */
    void toLoginWithoutNothing(String nickname);
}
