/*
 * Creates and registers one IWXAPI for the process on first use and sends WeChat sign-in requests
 * through it.
 */
package com.seldalor.activity;

import com.seldalor.HaitaoApplication;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The app's link to the WeChat client for sign-in.
 */
public class WeChatManager {
    private static WeChatManager instance;
    private IWXAPI api;

    private WeChatManager() {
        // The API object is registered with the same app id right after creation, before any
        // request goes out.
        api = WXAPIFactory.createWXAPI(HaitaoApplication.getContext(), "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
    }

    public static synchronized WeChatManager getInstance() {
        if (instance == null) {
            instance = new WeChatManager();
        }
        return instance;
    }

    public boolean isWxInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * Asks the WeChat client to sign the user in; the reply comes back as a WXLoginEvent. Returns
     * false when the request could not be sent.
     */
    public boolean sendLoginRequest() {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for the user's profile as well as identity; WeChat returns state
        // with its reply so the receiver can match it.
        req.scope = "snsapi_userinfo";
        req.state = "haimi_user";
        return api.sendReq(req);
    }
}
