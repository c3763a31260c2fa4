/*
 * A FrameLayout that stacks an X5WebView with a 5dp progress bar drawn over its top edge. Acting
 * as the web view's WebViewCallback, it shows the bar when a new http page starts and hides it
 * when the page finishes. It forwards page titles to an optional OnReceiveTitleListener. As a
 * ShareResultListener, it posts share outcomes onto its Handler. A successful share requests
 * credit when the user is logged in, reports itemId as a bonus, and on that reply loads
 * redirectUrl and broadcasts "toRefreshBonus".
 */
package com.seldalor.browser.qqwebcore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.HttpUtilTools;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.BoundsListener;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.DeviceUuid;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.R;
import com.seldalor.activity.ShareResultListener;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.WebViewCallback;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.browser.webcore.DefineProgressView;
import com.seldalor.share.custom.Platform;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QQBrowserContainer extends FrameLayout implements WebViewCallback,
        ShareResultListener {

    private DefineProgressView progressView;
    private X5WebView webView;
    private static final String TAG = QQBrowserContainer.class.getSimpleName();
    private OnReceiveTitleListener onReceiveTitleListener;
    /**
     * Read in onComplete. When it is non-null, it is loaded after the bonus request succeeds.
     */
    private String redirectUrl;
    /**
     * Read in onComplete and sent as the "id" parameter of the bonus request.
     */
    private String itemId;
    /**
     * Created with the constructing thread's looper, so share callbacks are replayed on that
     * thread.
     */
    Handler handler = new Handler();

    public QQBrowserContainer(Context context,
                              boolean isHandleFocusChange) {
        super(context);
        initView(context, isHandleFocusChange);
    }

    public QQBrowserContainer(Context context) {
        super(context);
        initView(context, true);
    }

    public QQBrowserContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, true);
    }

    /**
     * 初始化布局
     *
     * @param context
     */
    public void initView(Context context, boolean isHandleFocusChange) {
        // Uses LinearLayout params with weight 1, so inside a LinearLayout parent the container
        // takes the leftover space.
        setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, 1));
        webView = new X5WebView(context, null);
        webView.setBrowserCoreListenerListener(this);
        // The web view is added before the progress bar, so the bar is drawn on top of the page.
        addView(webView);

        progressView = new DefineProgressView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                UIUtil.dip2px(getContext(), 5));

        // The -3dp padding on both sides widens the drawn bar past the view bounds. The bar stays
        // GONE until showProgress.
        progressView.setPadding(UIUtil.dip2px(getContext(), -3), 0, UIUtil.dip2px(getContext(), -3), 0);
        progressView.setLayoutParams(layoutParams);
        progressView.setVisibility(View.GONE);
        progressView.setDrawables(R.drawable.browser_progress_bg, R.drawable.browser_progress2, R.drawable.browser_progress1);
        addView(progressView);

    }

    public void setWebViewBackgroundColor(int color) {
        webView.setBackgroundColor(color);
    }

    public X5WebView getBrowserCore() {
        return webView;
    }

    public void release() {
        // Cookies are synced for the domain of the build URL before the web view's callback is
        // invoked. X5BrowserActivity calls this after a login event.
        X5WebView.syncCookies(getContext(), HttpUtilTools.getDomainName(ApiEndpoints.getBuildUrl()));
        if (webView != null) {
            webView.invokeCallBack();
        }
    }

    /**
     * 是否访问过该url
     */
    private boolean hasVisitedUrl(String nurl) {
        // Scans a copy of the back/forward list and compares each entry's URL with equals, so only
        // an exact string match counts.
        final WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        int count = webBackForwardList.getSize();
        for (int i = 0; i < count; i++) {
            WebHistoryItem webHistoryItem = webBackForwardList.getItemAtIndex(i);
            if (webHistoryItem.getUrl().equals(nurl)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPageStarted(final WebView view, final String url, Bitmap bitmap) {
        DebugLog.i(TAG, "onPageStarted, url is " + url);
        // Only URLs starting with "http" can show the bar, and only when they are not already in
        // history or a retry is flagged. Going back to a page already in history shows no bar. The
        // retry flag is cleared after every start, whatever the scheme.
        if (null != url && url.startsWith("http")) {
            if (!hasVisitedUrl(url) || webView.getRetrying()) {
                showProgress();
            }
        }
        webView.setRetring(false);
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        DebugLog.i(TAG, "onPageFinished, nurl is " + url);
        hideProgress();
    }

    /**
     * 绑定滚动监听
     */
    public void setBrowerCoreScrollListener(BoundsListener boundsListener) {
        if (webView != null) {
            webView.setBrowerCoreScrollListener(boundsListener);
        }

    }

    /**
     * 进度条
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        DebugLog.i(TAG, "onProgressChanged, newProgress is " + newProgress);
        // The web view reports progress from 0 to 100, and it is forwarded to the bar unchanged.
        progressView.setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Titles are dropped when no listener is set.
        if (onReceiveTitleListener != null) {
            onReceiveTitleListener.onReceiveTitle(title);
        }
    }

    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    public void setOnReceiveTitleListener(OnReceiveTitleListener onReceiveTitleListener) {
        this.onReceiveTitleListener = onReceiveTitleListener;
    }

    public interface OnReceiveTitleListener {
        void onReceiveTitle(String title);
    }

    private String getUserAgent() {
        JSONObject object = new JSONObject();
        try {
            object.put("platform", "Android");
            object.put("currentVersion", Environment.getInstance(getContext()).getMyVersionName());
            object.put("deviceName", Environment.getPhoneModel());
            object.put("deviceId", DeviceUuid.getInstance().getInstanceId(getContext()));
            object.put("channel", Environment.getInstance(getContext().getApplicationContext()).getChannelId());
            object.put("appName", "haimi");
            object.put("osVersion", Build.VERSION.RELEASE);
            object.put("language", Environment.getInstance(getContext().getApplicationContext()).getLanguage(getContext().getApplicationContext()));
            object.put("pushID", "User" + DeviceUuid.getInstance().getInstanceId(getContext()));
            object.put("net", Environment.getNetWorkType(getContext().getApplicationContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    /**
     * 分享成功回调
     *
     * @param platform
     * @param hashMap
     */
    @Override
    public void onComplete(final Platform platform, final HashMap hashMap) {
        // Share results are posted to the handler, so the toast and requests start on the
        // handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The credit request is sent only for a logged-in user, and its result is ignored.
                if (PageHelper.isLogin()) {
                    RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getShareCreditUrl(), new EntityRequestCallback(getContext(), BaseHaitaoEntity.class) {
                        @Override
                        public boolean onRequestSuccess(IRequestResult result) {
                            return false;
                        }
                    });

                }
                ToastUtil.showToast(R.string.shareSuccess);
                //后台发送成功记录接口
                Map<String, String> map = new HashMap<>();
                // The bonus request is sent whether or not the user is logged in. Its success
                // handler is where redirectUrl is loaded and the refresh broadcast goes out.
                map.put("id", itemId);
                RequestManager.getRequest(getContext())
                        .startRequest(ApiEndpoints.getActivityBonusUrl(), map,
                                new EntityRequestCallback(getContext(),
                                        BaseHaitaoEntity.class, true) {
                                    @Override
                                    public boolean onRequestSuccess(
                                            IRequestResult requestResult) {
                                        if (redirectUrl != null) {
                                            webView.loadUrl(redirectUrl);
                                        }
                                        Intent refreshIntent = new Intent("toRefreshBonus");
                                        QQBrowserContainer.this.getContext().sendBroadcast(refreshIntent);
                                        return false;
                                    }
                                });
            }
        });

    }

    @Override
    public void onError(Platform platform, Throwable throwable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Failure and cancel only show a toast, on the handler's thread.
                ToastUtil.showToast(R.string.sharefalied);
            }
        });
    }

    @Override
    public void onCancel(Platform platform) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(R.string.cancleShare);
            }
        });
    }
}
