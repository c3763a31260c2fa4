/*
 * Turns share outcomes into feedback inside a browser page and on screen. onComplete, onError and
 * onCancel each ask an intercept hook first and, unless it returns true, post message 0, 1 or 2 to
 * a handler on the main looper. On success the handler may call a JavaScript function in the page
 * through the browser. It then either requests share credit for a logged-in user and toasts the
 * server's message, or toasts a plain success text. Failure and cancel only show a toast.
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
import com.seldalor.browser.webcore.BrowserCore;
import com.seldalor.share.custom.Platform;

import java.util.HashMap;
import java.util.regex.Pattern;

public class JsShareCallback implements ShareResultListener {
    /**
     * Accepts dotted chains of JavaScript identifiers. For example "app.share_done" and "$cb"
     * match, while "done()", "a..b" and "1x" do not, so only a bare function reference is ever put
     * into the script.
     */
    private static final Pattern CALLBACK_NAME_PATTERN = Pattern
            .compile("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$");
    private Context context;
    private BrowserCore browser;
    /**
     * Only the exact string "1" turns on the JavaScript call; any other value skips it and leaves
     * the toast and credit steps unchanged.
     */
    private String callBackEnabled;
    private String callBackName;

    public JsShareCallback(Context context,
            BrowserCore browser, String callBackEnabled, String callBackName) {
        this.context = context;
        this.browser = browser;
        this.callBackEnabled = callBackEnabled;
        this.callBackName = callBackName;
    }

    /**
     * Bound to the main looper, so loadUrl and the toasts run on the main thread whatever thread
     * reports the share result.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 分享成功回调
                    // All four checks must pass before the page is touched. The name must be
                    // non-empty, enabled must be "1", a browser must be attached, and the name
                    // must match the identifier pattern.
                    if (!TextUtils.isEmpty(callBackName)
                            && callBackEnabled.equals("1")
                            && browser != null
                            && isCallbackName(callBackName)) {
                        // With callBackName "app.onShare" this loads
                        // javascript:app.onShare({"flag":"true"}), passing the flag as the string
                        // "true" rather than a boolean.
                        browser.loadUrl("javascript:"
                                + callBackName
                                + "({\"flag\":\"true\"})");
                    }
                    // A logged-in user gets the credit request, and its reply supplies the toast
                    // text. A logged-out user gets the fixed success string instead, so exactly
                    // one of the two paths runs.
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
                                                // The toast appears only when the reply carries a
                                                // non-empty msg; a null or empty reply shows
                                                // nothing.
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
     * The three intercept hooks return false here, so every result reaches the handler. A subclass
     * that returns true from one of them suppresses that message entirely.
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
