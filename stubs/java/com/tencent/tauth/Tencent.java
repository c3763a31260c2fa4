/*
 * Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect), which no registry
 * serves; QQ sign-in can't be had here. The QQ session: sign-in answers cancelled, as no QQ client
 * or service is here; a token and open id set by the app make the session valid until the token
 * expires.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int loginWithOEM(Activity activity, String scope, IUiListener listener, String registerChannel,
                            String installChannel, String businessId) {
        // This stub answers cancelled at once, unlike the QQ SDK, which opens QQ's sign-in screen
        // first.
        listener.onCancel();
        return 0;
    }

    /** Hands a sign-in screen's result to the listener; no such screen is started here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }
}
