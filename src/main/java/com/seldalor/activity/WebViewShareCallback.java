/*
 * Does the same share-result handling as the browser-based callback, but drives a WebView
 * directly. onComplete, onError and onCancel consult an intercept hook and otherwise post message
 * 0, 1 or 2 to a main-looper handler. On success the handler can invoke a page JavaScript
 * function, then either asks the server for share credit for a logged-in user or toasts a plain
 * success text. Failure and cancel show their own toasts.
 */
package com.seldalor.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.share.custom.Platform;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.regex.Pattern;

public class WebViewShareCallback implements ShareResultListener {
    /**
     * Only dotted identifier chains such as "page.onShared" match; text with parentheses, spaces
     * or a leading digit is rejected before reaching the WebView.
     */
    private static final Pattern CALLBACK_NAME_PATTERN = Pattern
            .compile("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$");
    private Context context;
    private WebView webView;
    /**
     * The JavaScript call is made only when this is exactly "1".
     */
    private String callBackEnabled;
    private String callBackName;

    public WebViewShareCallback(Context context,
            WebView webView, String callBackEnabled, String callBackName) {
        this.context = context;
        this.webView = webView;
        this.callBackEnabled = callBackEnabled;
        this.callBackName = callBackName;
    }

    /**
     * Uses the main looper so that WebView calls and toasts run on the UI thread regardless of
     * which thread delivers the result.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 分享成功回调
                    // The script runs only when a name is given, enabled is "1", a WebView exists
                    // and the name passes the pattern; failing any check skips just this step.
                    if (!TextUtils.isEmpty(callBackName)
                            && callBackEnabled.equals("1")
                            && webView != null
                            && isCallbackName(callBackName)) {
                        // For the name "page.onShared" the loaded script is
                        // javascript:page.onShared({"flag":"true"}).
                        webView.loadUrl("javascript:"
                                + callBackName
                                + "({\"flag\":\"true\"})");
                    }
                    // Logged-in users get their toast from the credit request's reply, and
                    // logged-out users get the fixed success string.
                    if (PageHelper.isLogin()) {
                        RequestManager
                                .getRequest(context)
                                .startRequest(
                                        ApiEndpoints.getShareCreditUrl(),
                                        new EntityRequestCallback(
                                                context,
                                                BaseHaitaoEntity.class) {
                                            @Override
                                            public boolean onRequestSuccess(
                                                    IRequestResult requestResult) {
                                                // Nothing is shown when the reply is null or its msg
                                                // is empty.
                                                BaseHaitaoEntity baseEntity = (BaseHaitaoEntity) requestResult;
                                                if (baseEntity != null
                                                        && !TextUtils
                                                                .isEmpty(baseEntity.msg)) {
                                                    ToastUtils
                                                            .showToast(baseEntity.msg);
                                                }
                                                return true;
                                            }
                                        });
                    } else {
                        ToastUtils.showToast(R.string.shareSuccess);
                    }
                    break;
                case 1:// 分享失败回调
                    ToastUtils.showToast(R.string.sharefalied);
                    break;
                case 2:// 取消分享回调
                    ToastUtils.showToast(R.string.cancleShare);
                    break;
            }
        };
    };

    private static boolean isCallbackName(String name) {
        return name != null && CALLBACK_NAME_PATTERN.matcher(name).matches();
    }

    /**
     * Returning false lets every result through. An override returning true stops the matching
     * message from being posted, which also skips its toast and page call.
     */
    public boolean interceptCancel(Platform platForm) {
        return false;
    }

    public boolean interceptSuccess(Platform platForm,
            HashMap<String, Object> params) {

        return false;
    }

    public boolean interceptFailure(Platform platForm, Throwable errorInfo) {
        return false;
    }

    @Override
    public void onComplete(Platform platForm, HashMap<String, Object> params) {
        if (!interceptSuccess(platForm, params))
            handler.sendEmptyMessage(0);
    }

    @Override
    public void onError(Platform platForm, Throwable error) {
        if (!interceptFailure(platForm, error))
            handler.sendEmptyMessage(1);
    }

    @Override
    public void onCancel(Platform platForm) {
        if (!interceptCancel(platForm))
            handler.sendEmptyMessage(2);
    }

}
