/*
 * Wraps the X5 web engine view for the app's in-app browser. The two-argument constructor installs
 * a navigation client and a chrome client, applies fixed settings and builds a semicolon-separated
 * user agent. The one-argument constructor only sets the background and the context. The
 * navigation client routes links by scheme, and both clients forward page start, finish, progress
 * and title events to an optional WebViewCallback. loadUrl copies the app's HTTP cookies into the
 * engine for app-domain pages, and loadJavaScript runs scripts on the UI thread through loadUrl.
 * The remaining public methods pass touch and scroll calls straight to the engine's super_ hooks.
 */
package com.seldalor.browser.qqwebcore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seltanor.ability.simcard.SimInfoHelper;
import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.HttpUtilTools;
import com.seldalor.activity.R;
import com.seldalor.activity.WebViewCallback;
import com.seldalor.activity.BaseTask;
import com.seldalor.activity.X5ClientExtension;
import com.seldalor.activity.BoundsListener;
import com.seldalor.activity.RefererHelper;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.browser.webcore.BaseBrowserActivity;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;
import java.util.Set;

public class X5WebView extends WebView {

    /**
     * Log tag used by every DebugLog call in this class.
     */
    private static final String TAG = X5WebView.class.getSimpleName();

    private static long lastTimestamp = -1L;

    protected Context context;

    private String text = "";
    /**
     * 是否允许程序来处理Back键。
     */
    protected boolean handleBackKeyEvent;

    /**
     * When true, loadJavaScript logs and drops the script instead of running it.
     */
    protected boolean destroyed;

    /**
     * Receives page started, page finished, progress and title events from both clients; while
     * null those events are not forwarded.
     */
    protected WebViewCallback browserCoreListener;

    /**
     * Receives every scroll change after the engine has handled it in onScrollChanged.
     */
    private BoundsListener browserCoreScrollListener;

    /**
     * Name of a page JavaScript function that invokeCallBack calls with no arguments.
     */
    private String callBackName;

    private boolean retrying;

    /**
     * Static, so one switch is shared by every instance; onCreateWindow only opens a child window
     * while it is true.
     */
    private static boolean smallWebViewEnabled = false;

    /**
     * Keys take the form "block" + block name + "-method" + action name, built in
     * invokeBlockMethod; each value must be a BaseTask.
     */
    private Map<String, Object> blockHandlers;

    private boolean settingsInitialized = false;

    TextView titleView;

    protected boolean active = true;

    /**
     * Callback from the latest openFileChooser call, kept until onFileChosen hands it the result
     * and clears it.
     */
    private ValueCallback<Uri> uploadFile;

    // 将请求的cookie同步到WebView
    public static void syncCookies(Context context, String url) {
        // Each stored request cookie is written to the engine as one "name=value" string for the
        // given URL.
        Map<String, String> cookies = RequestManager.getCookiesMap(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        Set<String> keySet = cookies.keySet();
        for (String key : keySet) {
            cookieManager.setCookie(url, key + "=" + cookies.get(key));
        }
        DebugLog.d(TAG, "cookie synced for " + url);
        // Creates the sync manager before getInstance is called on the next line, then pushes the
        // new cookies to storage.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Only sets the background colour and the context; no clients, settings or user agent are
     * installed through this path.
     */
    public X5WebView(Context context) {
        super(context);
        // 设置WebView背景色
        setBackgroundColor(getResources().getColor(R.color.activity_bg));
        this.context = context;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Field initializers run after super() and before this body, so webViewClient and
        // webChromeClient are already built when they are passed in here.
        setWebViewClientExtension(new X5ClientExtension(this));
        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);
        // webview初始化
        WebStorage webStorage = WebStorage.getInstance();
        configureSettings();
        Context appContext = getContext();
        // Fields are joined with ";" in this order: "Android", version name, phone model, channel
        // id, device id, "_haimiv" plus version name, OS release, language, "User" plus device id,
        // network type.
        StringBuffer UAString = new StringBuffer();
        UAString.append("Android;").append(Environment.getInstance(appContext).getMyVersionName()).append(";")
                .append(Environment.getPhoneModel()).append(";")
                .append(Environment.getInstance(appContext.getApplicationContext()).getChannelId()).append(";")
                .append(SimInfoHelper.getInstance(appContext.getApplicationContext()).getDeviceId()).append(";_haimiv")
                .append(Environment.getInstance(appContext).getMyVersionName()).append(";")
                .append(android.os.Build.VERSION.RELEASE).append(";")
                .append(Environment.getInstance(appContext.getApplicationContext())
                        .getLanguage(appContext.getApplicationContext())).append(";User")
                .append(SimInfoHelper.getInstance(appContext.getApplicationContext()).getDeviceId()).append(";")
                .append(Environment.getNetWorkType(getContext().getApplicationContext()));
        getSettings().setUserAgentString(UAString.toString());
        // The listener returns false, so every touch still reaches the view's own handling.
        getView().setClickable(true);
        getView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // handled becomes true for any URL that parses, so the engine never loads a link
            // itself; each branch below loads or dispatches it.
            boolean handled = false;
            Uri uri = Uri.parse(url);
            String scheme = null;
            if (uri != null) {
                handled = true;
                scheme = uri.getScheme();
                // A haimi link stores its Hm_Source query value as the page referer code before
                // the page-link manager handles it.
                if ("haimi".equals(scheme)) {
                    String referCode = uri.getQueryParameter("Hm_Source");
                    RefererHelper.setPageRefererCode(getContext(), referCode);
                    PageLinkManager.getInstance().handleHaimiPageLink(getContext(), url, view);
                } else if ("tel".equals(scheme)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(intent);
                } else if (url.startsWith("file") && (view.getUrl() == null || !view.getUrl().startsWith("file"))) {
                    DebugLog.w(TAG, "file url not loaded from non-local page, uriString = " + url);
                } else if (url.startsWith("http") || url.startsWith("https") || url.startsWith("file")
                        || url.startsWith("about")) {
                    view.loadUrl(url);
                } else {
                    // Any other scheme goes to the system as an ACTION_VIEW intent; a failure to
                    // start it is logged and the link is dropped.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        DebugLog.w(TAG, "startActivity error, uriString = " + url, ex);
                    }
                }
            }
            return handled;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            if (browserCoreListener != null) {
                browserCoreListener.onPageStarted(webView, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (browserCoreListener != null) {
                browserCoreListener.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView webview, HttpAuthHandler handler, String host, String realm) {
            // Answers HTTP authentication with the credentials the engine already has stored for
            // the host.
            handler.useHttpAuthUsernamePassword();
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {

        // Fullscreen state: the custom view shown, the layout it replaced, and the callback to
        // notify when it closes.
        View customView;
        View normalView;
        IX5WebChromeClient.CustomViewCallback customViewCallback;

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
            return super.onJsConfirm(webView, url, message, jsResult);
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // Needs an Activity context holding a FrameLayout with id web_filechooser; that layout
            // is swapped out of its parent and the custom view takes its place.
            FrameLayout normalView = (FrameLayout) ((Activity) getContext()).findViewById(R.id.web_filechooser);
            ViewGroup viewGroup = (ViewGroup) normalView.getParent();
            viewGroup.removeView(normalView);
            viewGroup.addView(view);
            customView = view;
            this.normalView = normalView;
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            // The engine's callback is told first and then dropped, after which the saved layout
            // is put back in place of the custom view.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            if (customView != null) {
                ViewGroup viewGroup = (ViewGroup) customView.getParent();
                viewGroup.removeView(customView);
                viewGroup.addView(normalView);
            }
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
            // Opens a system chooser for any openable file with request code 0; the host activity
            // must pass the picked Uri to onFileChosen.
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            Activity activity = (Activity) getContext();
            activity.startActivityForResult(Intent.createChooser(i, "choose files"), 0);
            X5WebView.this.uploadFile = uploadFile;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // While disabled, true is returned without sending resultMsg, so no new window is
            // created. When enabled, a 400 by 600 pixel child view, centred and labelled in green,
            // is added over this one and handed to the engine through the transport.
            if (smallWebViewEnabled) {
                WebViewTransport transport = (WebViewTransport) resultMsg.obj;
                // 为新建窗口，添加一个webView
                WebView newWebView = new WebView(getContext()) {
                    @Override
                    protected void onDraw(Canvas canvas) {
                        super.onDraw(canvas);
                        Paint paint = new Paint();
                        paint.setColor(Color.GREEN);
                        paint.setTextSize(15);
                        canvas.drawText("新建窗口", 10, 10, paint);
                    }
                };
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(400, 600);
                params.gravity = Gravity.CENTER;
                addView(newWebView, params);
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
            }
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                JsPromptResult result) {
            // A prompt from a page whose URL starts with local_js_bridge:: is treated as a bridge
            // call, with message as the action name and defaultValue as the block name; the prompt
            // result object is not used on this path.
            if (isBridgeMessage(url)) {
                return invokeBlockMethod(message, defaultValue);
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // The listener sees the new progress before the engine's default handling runs.
            if (browserCoreListener != null) {
                browserCoreListener.onProgressChanged(webView, newProgress);
            }
            super.onProgressChanged(webView, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (browserCoreListener != null) {
                browserCoreListener.onReceivedTitle(view, title);
            }
            super.onReceivedTitle(view, title);
        }
    };

    public boolean getRetrying() {
        return retrying;
    }

    public void setRetring(boolean retring) {
        this.retrying = retring;
    }

    /**
     * Overrides every load, including the javascript: loads made by loadJavaScript.
     */
    @Override
    public void loadUrl(String url) {
        try {
            // javascript: 链接和外站页面不同步cookie
            if (!url.startsWith("javascript:")) {
                String domain = HttpUtilTools.getDomainName(url);
                if (BaseBrowserActivity.isAppDomainUrl(url)) {
                    syncCookies(context, domain);
                }
                DebugLog.i(TAG, "loadUrl :" + url);
            }
        } catch (Exception ex) {
            DebugLog.w(TAG, "loadUrl error", ex);
        }
        super.loadUrl(url);
    }

    public void invokeCallBack() {
        // With callBackName "onDone", this runs "onDone()" in the current page.
        if (callBackName != null) {
            loadJavaScript(callBackName + "()");
        }
    }

    // 把文件选择页的结果交给网页，取消时交给null
    public void onFileChosen(Uri uri) {
        if (uploadFile != null) {
            // The result is delivered at most once per chooser; clearing the field makes a second
            // call a no-op.
            uploadFile.onReceiveValue(uri);
            uploadFile = null;
        }
    }

    public void setCallBackName(String callBackName) {
        this.callBackName = callBackName;
    }

    /**
     * Safe to call from any thread because the load is posted with runOnUiThread; nothing runs
     * unless the context is an Activity and the view is not flagged as destroyed.
     */
    public void loadJavaScript(final String javascriptCode) {
        DebugLog.i(TAG, "loadJavaScript:" + javascriptCode + " ,current thread is " + Thread.currentThread().getName());
        if (destroyed) {
            DebugLog.w(TAG, "webview is destroyed, so not loadJavaScript");
        } else {
            if (context != null && context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Throwables from the load are caught here, so a bad script cannot
                            // crash the UI thread.
                            X5WebView.this.loadUrl("javascript:" + javascriptCode);
                        } catch (Throwable e) {
                            DebugLog.w(TAG, "loadUrl error", e);
                        }
                    }
                });
            } else {
                DebugLog.w(TAG, "context is null or is not activity context");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DebugLog.i(TAG, "onKeyDown begin, keyCode is " + keyCode);
        // Back is consumed only when handling is enabled and there is history to return to;
        // otherwise the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && handleBackKeyEvent) {
            // 本地web返回
            if (goBackIfPossible()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setHandleBackKeyEvent(boolean handleBackKeyEvent) {
        this.handleBackKeyEvent = handleBackKeyEvent;
    }

    /**
     * Returns true only if it actually navigated back.
     */
    private boolean goBackIfPossible() {
        boolean handled = false;
        if (canGoBack()) {
            goBack();
            handled = true;
        }
        return handled;
    }

    private void configureSettings() {
        WebSettings webSetting = getSettings();
        WebSettings settings = webSetting;
        settings.setJavaScriptEnabled(true);
        // Together with multiple-window support, this lets page scripts open windows, which reach
        // onCreateWindow.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Set last, so page loads skip the cache and go to the network even though app cache and
        // database storage are enabled above.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        return ret;
    }

    /**
     * Replaces any earlier listener; passing null stops event forwarding.
     */
    public void setBrowserCoreListenerListener(WebViewCallback inputListener) {
        browserCoreListener = inputListener;
    }

    public static void setSmallWebViewEnabled(boolean enable) {
        smallWebViewEnabled = enable;
    }

    private boolean invokeBlockMethod(String actionName, String blockName) {
        boolean handled = false;
        // With actionName "share" and blockName "nav", the key is "blocknav-methodshare". A
        // missing map or key returns false, and a value that is not a BaseTask throws
        // ClassCastException on the cast below.
        String taskKey = "block" + blockName + "-method" + actionName;
        if (blockHandlers != null && blockHandlers.containsKey(taskKey)) {
            ((BaseTask) blockHandlers.get(taskKey)).execute();
            handled = true;
        }
        return handled;
    }

    private boolean isBridgeMessage(String url) {
        // The check is on the prompt page's URL, not on the prompt message, and a null URL is
        // never a bridge call.
        return url != null && url.startsWith("local_js_bridge::");
    }

    public void setBrowerCoreScrollListener(BoundsListener scrollListener) {
        this.browserCoreScrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called after the engine's own scroll handling, with the new and old left and top
        // offsets.
        if (browserCoreScrollListener != null) {
            browserCoreScrollListener.onBoundsChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Like the methods below, this calls the engine's super_ hook directly and ignores
     * refererView; it also logs the action code and the result under the tag TouchDebug.
     */
    public boolean logDispatchTouchEvent(MotionEvent ev, View refererView) {
        final boolean r = this.super_dispatchTouchEvent(ev);
        Log.d("TouchDebug", "dispatchTouchEvent " + ev.getAction() + " " + r);
        return r;
    }

    /**
     * Returns the engine's own intercept decision unchanged.
     */
    public boolean interceptTouchEvent(MotionEvent ev, View refererView) {
        final boolean r = this.super_onInterceptTouchEvent(ev);
        return r;
    }

    public void handleScrollChanged(int l, int t, int oldl, int oldt, View refererView) {
        super_onScrollChanged(l, t, oldl, oldt);
    }

    public void handleOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View refererView) {
        super_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    public void tbs_computeScroll(View refererView) {
        super_computeScroll();
    }

    public boolean handleOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View refererView) {
        return super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);
    }

    /**
     * Stores the title view reference; no method in this class reads it.
     */
    public void setTitle(TextView titleTextView) {
        titleView = titleTextView;
    }

    /**
     * Returns whether the engine's own touch handling consumed the event.
     */
    public boolean handleTouchEvent(MotionEvent event, View refererView) {
        return super_onTouchEvent(event);
    }
}
