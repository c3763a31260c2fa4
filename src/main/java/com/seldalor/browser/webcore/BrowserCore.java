/*
 * Hosts web pages in the system WebView with JavaScript and DOM storage turned on. The constructor
 * installs a WebViewClient that routes each link by scheme: the page loads in place, the link goes
 * to PageLinkManager, or it goes to another app. The same client forwards page start, finish and
 * resource events, and a WebChromeClient forwards progress and title. loadUrl writes the app's
 * request cookies into the shared CookieManager before loading a page of the app's domain. While a
 * listener is null, its forwarded events and scroll changes are dropped, so listeners can be set
 * at any time after construction.
 */
package com.seldalor.browser.webcore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.HttpUtilTools;
import com.seldalor.activity.BoundsListener;
import com.seldalor.activity.RefererHelper;
import com.seldalor.activity.WebViewEventListener;
import com.seldalor.base.pagelink.PageLinkManager;

import java.util.Map;

/**
 * The app's browser on the system WebView (the X5 one is X5WebView): it sends the request cookies
 * with each page of the app's own domain, opens app links ("haimi:" scheme) through
 * PageLinkManager, and reports page events to its listener.
 */
public class BrowserCore extends WebView {

    private static final String TAG = BrowserCore.class.getSimpleName();
    /**
     * Receives page, progress and title events; it is null until setBrowserCoreListenerListener is
     * called.
     */
    private WebViewEventListener browserCoreListener;
    private BoundsListener browserCoreScrollListener;
    private String callBackName;
    /**
     * Set by refreshPage and cleared only through setRetring, so it stays true after the reload
     * until a caller resets it.
     */
    private boolean retrying;
    /**
     * False by default, which leaves the back key to the default WebView handling.
     */
    private boolean handleBackKeyEvent;

    public BrowserCore(Context context) {
        // Passes null attributes so that all setup lives in the two-argument constructor.
        this(context, null);
    }

    /**
     * With handleFocusChange the view takes focus on touch, so text fields in pages get the
     * keyboard.
     */
    public BrowserCore(Context context, boolean handleFocusChange) {
        this(context, null);
        setFocusableInTouchMode(handleFocusChange);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BrowserCore(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            // Returning true keeps the WebView from loading the URL itself; returning false lets
            // it load in place.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // Calling equals on the literal is null-safe, since getScheme returns null for a
                // URL with no scheme.
                if ("haimi".equals(scheme)) {
                    // getQueryParameter gives null when the link has no Hm_Source, and that null
                    // is passed on as the referer code. The code is stored before the link is
                    // handed on together with this view.
                    RefererHelper.setPageRefererCode(getContext(), uri.getQueryParameter("Hm_Source"));
                    PageLinkManager.getInstance().handleHaimiPageLink(getContext(), url, BrowserCore.this);
                    return true;
                }
                // The prefix test also matches https, and these URLs load inside this view.
                if (url.startsWith("http") || url.startsWith("file") || url.startsWith("about")) {
                    return false;
                }
                // Any other scheme, for example "tel:123", is offered to the system as an
                // ACTION_VIEW intent. When no activity takes it, the failure is logged and true is
                // still returned, so the WebView does not try to load it.
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                    DebugLog.w(TAG, "no activity for " + url, e);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (browserCoreListener != null) {
                    browserCoreListener.onPageStarted(view, url, favicon);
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
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (browserCoreListener != null) {
                    browserCoreListener.onLoadResource(view, url);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (browserCoreListener != null) {
                    browserCoreListener.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (browserCoreListener != null) {
                    browserCoreListener.onReceivedTitle(view, title);
                }
            }
        });
    }

    /**
     * Drops the WebView's cookies and puts the app's request cookies back for the domain.
     */
    public static void clearCookies(Context context, String domain) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Removal is requested with no completion callback, and then the app cookies are written
        // back for the domain.
        cookieManager.removeAllCookies(null);
        syncCookies(context, domain);
    }

    /**
     * Turns cookie acceptance on, then copies each app cookie onto the domain as a "name=value"
     * string; for example, an entry sid→abc becomes "sid=abc". With a null map nothing is copied,
     * and flush still writes the store out.
     */
    private static void syncCookies(Context context, String domain) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        Map<String, String> cookies = RequestManager.getCookiesMap(context);
        if (cookies != null) {
            for (Map.Entry<String, String> entry : cookies.entrySet()) {
                cookieManager.setCookie(domain, entry.getKey() + "=" + entry.getValue());
            }
        }
        cookieManager.flush();
    }

    @Override
    public void loadUrl(String url) {
        // javascript: URLs run in the current page and are skipped. Pages of other sites are also
        // skipped, so this path writes no app cookie for them. Cookies are written before
        // super.loadUrl so that the first request already carries them.
        if (!url.startsWith("javascript:") && BaseBrowserActivity.isAppDomainUrl(url)) {
            syncCookies(getContext(), HttpUtilTools.getDomainName(url));
        }
        super.loadUrl(url);
    }

    public void refreshPage() {
        // Raised before reload so the flag is already true when the reload's page events reach the
        // listener.
        retrying = true;
        reload();
    }

    /**
     * Stops the page and leaves a blank one, for a view that is to be shown again.
     */
    public void resetCore() {
        stopLoading();
        loadUrl("about:blank");
    }

    public boolean isRetrying() {
        return retrying;
    }

    public void setRetring(boolean retrying) {
        this.retrying = retrying;
    }

    /**
     * The JavaScript function a page asked to be called back when its action finishes.
     */
    public void setCallBackName(String callBackName) {
        this.callBackName = callBackName;
    }

    /**
     * With it set, the back key goes back in the page history while there is one.
     */
    public void setHandleBackKeyEvent(boolean handleBackKeyEvent) {
        this.handleBackKeyEvent = handleBackKeyEvent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when the flag is set and there is history to go back to;
        // otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && handleBackKeyEvent && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setBrowserCoreListenerListener(WebViewEventListener listener) {
        browserCoreListener = listener;
    }

    public void setBrowerCoreScrollListener(BoundsListener scrollListener) {
        browserCoreScrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Forwards the new and old scroll offsets after the base class has applied them.
        if (browserCoreScrollListener != null) {
            browserCoreScrollListener.onBoundsChanged(l, t, oldl, oldt);
        }
    }
}
