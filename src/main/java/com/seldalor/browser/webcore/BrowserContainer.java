/*
 * Wraps the web view in a frame with a thin progress bar drawn over its top edge, and receives the
 * view's events. Link requests are routed: haimi links go to the page-link manager, tel links to
 * the dialer, and everything else loads in place and is remembered as lastUrl. Page start,
 * progress, finish and error events drive the bar, and titles are passed on to the registered
 * listener. Share results are posted to the main thread, where a successful share requests credit
 * and a bonus and then reloads lastUrl.
 */
package com.seldalor.browser.webcore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.HttpUtilTools;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.DeviceUuid;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.R;
import com.seldalor.activity.RefererHelper;
import com.seldalor.activity.ShareResultListener;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.WebViewEventListener;
import com.seldalor.activity.BoundsListener;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.share.custom.Platform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserContainer extends FrameLayout implements WebViewEventListener, ShareResultListener {
    public interface OnReceiveTitleListener {
        void onReceiveTitle(String title);
    }

    private static final String TAG = BrowserContainer.class.getSimpleName();
    private BrowserCore browserCore;
    private DefineProgressView progressView;
    private String shareId;
    private OnReceiveTitleListener titleListener;
    /**
     * Made on the thread that builds the view, so the share callbacks posted through it run on
     * that thread's looper.
     */
    Handler handler = new Handler();

    public BrowserContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, true);
    }

    public BrowserContainer(Context context) {
        super(context);
        init(context, true);
    }

    /**
     * The core is added before the progress view, so the bar is drawn above the page. The bar is
     * 5dp tall with 3dp of negative padding on each side. The drawable order given to setDrawables
     * is background, then head (progress2), then body (progress1).
     */
    public void init(Context context, boolean isHandleFocusChange) {
        setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));

        browserCore = new BrowserCore(context, isHandleFocusChange);
        browserCore.setBrowserCoreListenerListener(this);
        this.addView(browserCore);

        progressView = new DefineProgressView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                UIUtil.dip2px(getContext(), 5.0));
        progressView.setPadding(UIUtil.dip2px(getContext(), -3.0), 0, UIUtil.dip2px(getContext(), -3.0), 0);
        progressView.setLayoutParams(layoutParams);
        progressView.setVisibility(View.GONE);
        progressView.setDrawables(R.drawable.browser_progress_bg, R.drawable.browser_progress2,
                R.drawable.browser_progress1);
        addView(progressView);
    }

    public void setWebViewBackgroundColor(int color) {
        browserCore.setBackgroundColor(color);
    }

    /**
     * 在BrowserActivity中 由于
     * BrowserContainer是单例,只有一个AbsoluteLayout,如果不resetView的话
     * 会导致界面错乱
     */
    public void resetView() {
        hideProgress();
        browserCore.resetCore();
    }

    public BrowserCore getBrowserCore() {
        return browserCore;
    }

    public void refreshBrowser() {
        // Cookies for the build domain are cleared before the reload, so the page is fetched again
        // with the cookies now held.
        BrowserCore.clearCookies(getContext(), HttpUtilTools.getDomainName(ApiEndpoints.getBuildUrl()));
        if (browserCore != null) {
            browserCore.refreshPage();
        }
    }

    /**
     * Scans a copy of the back-forward list for an exact string match; URLs that differ only in a
     * trailing slash or fragment count as different.
     */
    private boolean isInHistory(String url) {
        boolean inHistory = false;
        WebBackForwardList webBackForwardList = browserCore.copyBackForwardList();
        int listSize = webBackForwardList.getSize();
        for (int i = 0; i < listSize; i++) {
            WebHistoryItem item = webBackForwardList.getItemAtIndex(i);
            if (item.getUrl().equals(url)) {
                inHistory = true;
                break;
            }
        }
        return inHistory;
    }

    private String lastUrl;

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        // Returns true (handled here) for the haimi and tel schemes and for a null URL; only URLs
        // the web view loads itself are saved in lastUrl.
        boolean result = true;
        if (url != null) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String scheme = uri.getScheme();
                if ("haimi".equals(scheme)) {
                    // The Hm_Source referer code is stored before the link is handled, so the page
                    // it opens can read it.
                    String refererCode = uri.getQueryParameter("Hm_Source");
                    if (!TextUtils.isEmpty(refererCode)) {
                        RefererHelper.setPageRefererCode(getContext(), refererCode);
                    }
                    PageLinkManager.getInstance().handleHaimiPageLink(getContext(), url, browserCore);
                    return result;
                } else if ("tel".equals(scheme)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(intent);
                    return result;
                }
            }
            lastUrl = url;
            result = false;
        }
        return result;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        DebugLog.i(TAG, "onPageStarted, url is " + url);
        // The bar is shown only for http or https pages that are new to the history, or for any
        // page while a refresh is in progress; going back to a visited page loads without it.
        if (url != null && url.startsWith("http")
                && (!isInHistory(url)
                        // 如果historyList中还没有此url
                        || browserCore.isRetrying())
        // 如果正在重新加载（点击刷新按钮）
        ) {
            showProgress();
        }
        // Cleared on every page start, so the retry flag covers only the first load after a
        // refresh.
        browserCore.setRetring(false);// 标记结束刷新
    }

    @Override
    public void onPageFinished(WebView webView, String nurl) {
        DebugLog.i(TAG, "onPageFinished, nurl is " + nurl);
        hideProgress();
    }

    public void setBrowerCoreScrollListener(BoundsListener browserCoreScrollListener) {
        if (browserCore != null) {
            browserCore.setBrowerCoreScrollListener(browserCoreScrollListener);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        DebugLog.i(TAG, "onProgressChanged, newProgress is " + newProgress);
        // The view turns the 0–100 value into a bar width on its next draw; setProgress posts the
        // redraw, so this is not tied to the UI thread.
        progressView.setProgress(newProgress);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        DebugLog.i(TAG, "onLoadResource, url is " + url);

    }

    @Override
    public boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        DebugLog.w(TAG, "onReceivedError, errorCode is " + errorCode + " ,description is: " + description
                + " ,failingUrl is " + failingUrl);
        hideProgress();
        return false;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (titleListener != null) {
            titleListener.onReceiveTitle(title);
        }
    }

    @Override
    public boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        DebugLog.i(TAG, "onDownloadStart, url is " + url);
        return false;
    }

    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    public void setOnReceiveTitleListener(OnReceiveTitleListener onReceiveTitleListener) {
        this.titleListener = onReceiveTitleListener;
    }

    @SuppressWarnings("unused")
    private String getUserAgent() {
        JSONObject json = new JSONObject();
        try {
            json.put("platform", "Android");
            json.put("currentVersion", Environment.getInstance(getContext()).getMyVersionName());
            json.put("deviceName", Environment.getPhoneModel());
            json.put("deviceId", DeviceUuid.getInstance().getInstanceId(getContext()));
            json.put("channel", Environment.getInstance(getContext().getApplicationContext()).getChannelId());
            json.put("appName", "haimi");
            json.put("osVersion", Build.VERSION.RELEASE);

            json.put("language", Environment.getInstance(getContext().getApplicationContext())
                    .getLanguage(getContext().getApplicationContext()));

            json.put("pushID", "User" + DeviceUuid.getInstance().getInstanceId(getContext()));

            json.put("net", Environment.getNetWorkType(getContext().getApplicationContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    @Override
    public void onComplete(Platform platForm, HashMap arg2) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The credit request is sent only for a logged-in user and its result is ignored;
                // the toast and the bonus request below happen either way.
                if (PageHelper.isLogin()) {
                    RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getShareCreditUrl(),
                            new EntityRequestCallback(getContext(), BaseHaitaoEntity.class) {

                                @Override
                                public boolean onRequestSuccess(IRequestResult requestResult) {
                                    return false;
                                }
                            });

                }
                ToastUtils.showToast(R.string.shareSuccess);
                Map<String, String> pairs = new HashMap<String, String>();
                pairs.put("id", shareId);
                RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getActivityBonusUrl(), pairs,
                        new EntityRequestCallback(getContext(), BaseHaitaoEntity.class, true) {

                            @Override
                            public boolean onRequestSuccess(IRequestResult requestResult) {
                                // After the bonus is granted, the last page the web view loaded
                                // itself is reloaded, and a "toRefreshBonus" broadcast tells other
                                // receivers to update their bonus data.
                                if (null != lastUrl) {
                                    browserCore.loadUrl(lastUrl);
                                }

                                Intent refreshBonus = new Intent("toRefreshBonus");
                                BrowserContainer.this.getContext().sendBroadcast(refreshBonus);
                                return false;
                            }
                        });
            }
        });
    }

    @Override
    public void onError(Platform platForm, final Throwable arg2) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                ToastUtils.showToast(R.string.sharefalied);
            }
        });

    }

    @Override
    public void onCancel(Platform platForm) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                ToastUtils.showToast(R.string.cancleShare);
            }
        });
    }

}
