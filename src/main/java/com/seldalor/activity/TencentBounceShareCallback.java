/*
 * Handles share results in the same way as BounceShareCallback, but for the WebView class from
 * com.tencent.smtt.sdk. Every callback posts to that view's thread. A completed share sends a
 * credit request when the user is logged in, shows a success toast and requests the bonus for the
 * popup ID. A successful bonus response reloads the page and broadcasts "toRefreshBonus". Errors
 * and cancellations only show a toast, and nothing is posted when the view is null.
 */
package com.seldalor.activity;

import android.content.Intent;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.share.custom.Platform;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public class TencentBounceShareCallback implements ShareResultListener {
    private WebView webView;
    private String bounceId;

    /**
     * @param webView  WebView
     * @param bounceId 弹框ID
     */
    public TencentBounceShareCallback(WebView webView, String bounceId) {
        this.webView = webView;
        this.bounceId = bounceId;
    }

    @Override
    public void onComplete(Platform platform, HashMap<String, Object> map) {
        // Without a popup ID there is nothing to claim, so a completed share is ignored, with no
        // toast.
        if (webView != null && bounceId != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The credit request runs only for logged-in users, and its result is ignored.
                    if (PageHelper.isLogin()) {
                        RequestManager.getRequest(webView.getContext()).startRequest(ApiEndpoints.getShareCreditUrl(), new EntityRequestCallback(webView.getContext(), BaseHaitaoEntity.class) {
                            @Override
                            public boolean onRequestSuccess(IRequestResult result) {
                                return false;
                            }
                        });
                    }
                    // Shown at once for every completed share, before either request answers.
                    ToastUtils.showToast(R.string.shareSuccess);
                    Map<String, String> requestData = new HashMap<>();
                    requestData.put("id", bounceId);
                    // The bonus request is sent whether or not the user is logged in, with the
                    // popup ID as the "id" field.
                    RequestManager.getRequest(webView.getContext()).startRequest(ApiEndpoints.getActivityBonusUrl(), requestData, new EntityRequestCallback(webView.getContext(), BaseHaitaoEntity.class, true) {
                        @Override
                        public boolean onRequestSuccess(IRequestResult result) {
                            // Reload and broadcast run only after a successful bonus response.
                            webView.reload();
                            Intent refreshBonusIntent = new Intent("toRefreshBonus");
                            webView.getContext().sendBroadcast(refreshBonusIntent);
                            return false;
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onError(Platform platform, Throwable throwable) {
        // A null view means no toast at all, since the toast is shown through the view's post.
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(R.string.sharefalied);
                }
            });
        }
    }

    @Override
    public void onCancel(Platform platform) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(R.string.cancleShare);
                }
            });
        }
    }
}
