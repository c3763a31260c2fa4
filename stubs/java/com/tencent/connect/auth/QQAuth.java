/*
 * Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect), which no registry
 * serves; QQ sign-in can't be had here. An app's QQ connection.
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }
}
