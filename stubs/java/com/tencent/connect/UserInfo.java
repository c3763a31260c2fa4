/*
 * Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect), which no registry
 * serves; QQ sign-in can't be had here. Asks for the signed-in user's profile; with no QQ service
 * the answer is cancelled.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        // Cancelled at once here, unlike the QQ SDK, which asks QQ's server.
        listener.onCancel();
    }
}
