/*
 * An abstract web-page screen that reads a target URL from its launching intent and loads it in
 * one lazily built BrowserContainer. Both onCreate and onNewIntent run loadIntent, then
 * initBrowser, then syncCookies, then loadUrl, so a reused activity loads the new URL in the same
 * container. The shared url field also drives analytics: onResume and onPause map it to the same
 * page name, so start and end events pair up. Subclasses receive page titles through updateTitle,
 * a login event refreshes the page, and the back key goes to the browser first.
 */
package com.seldalor.browser.webcore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.seltanor.common.analytics.AnalytisManager;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.HttpUtilTools;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.LoginSuccessEvent;
import com.seldalor.base.activity.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.Locale;
import java.util.Map;

public abstract class BaseBrowserActivity extends BaseActivity {
    /**
     * Called from the container's title listener set up in initBrowser, each time the page reports
     * a title.
     */
    public abstract void updateTitle(String title);

    /**
     * Created only once, by initBrowser, and set to null again in onDestroy.
     */
    public BrowserContainer browserContainer;
    String url;
    public String title;
    /**
     * Starts empty and changes only when parsePageName finds a "pn" query parameter; it is not
     * cleared when the URL changes.
     */
    String pageName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadIntent(getIntent());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        browserContainer.resetView();
        browserContainer=null;
    }

    /**
     * Refreshes the page after a login, so it can reload with the new session.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        browserContainer.refreshBrowser();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadIntent(intent);
    }

    /**
     * A data URI takes precedence over the WAP and TITLE extras; the title is read only from the
     * extras.
     */
    private void loadIntent(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (null != uri) {
                if ("haimi".equalsIgnoreCase(uri.getScheme()) && "wap".equals(uri.getHost())) {
                    url = uri.getQueryParameter("url");
                }
            } else {
                url = intent.getStringExtra("WAP");
                title = intent.getStringExtra("TITLE");
            }
            initBrowser();
            browserContainer.getBrowserCore().loadUrl(url);
        }
    }

    private void initBrowser() {
        if (!TextUtils.isEmpty(title)) {
            topView.setTitle(title);
        }
        // The null check makes repeated intents reuse the same container instead of adding a
        // second view.
        if (browserContainer == null) {
            browserContainer = new BrowserContainer(this);
            addContentView(browserContainer);
            browserContainer.setOnReceiveTitleListener(new BrowserContainer.OnReceiveTitleListener() {

                @Override
                public void onReceiveTitle(String title) {
                    updateTitle(title);
                }
            });
            browserContainer.getBrowserCore().setHandleBackKeyEvent(true);
        }
        // Runs on every intent, so cookies are copied again before each load.
        syncCookies(this, url);
    }

    /**
     * Matches the exact host or a subdomain: with domain "shop.com", "m.shop.com" passes but
     * "myshop.com" fails, because the suffix must include the leading dot.
     */
    public static boolean isAppDomainUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String domain = HttpUtilTools.getDomainName(ApiEndpoints.getBuildUrl());
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        domain = domain.toLowerCase(Locale.US);
        // A domain given as ".shop.com" is reduced to "shop.com", so the equality test above still
        // works.
        if (domain.startsWith(".")) {
            domain = domain.substring(1);
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }

    public static void syncCookies(Context context, String url) {
        if (!isAppDomainUrl(url)) {
            return;
        }
        Map<String, String> cookies = RequestManager.getCookiesMap(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Each stored pair is written as "key=value" for this URL.
        for (String key : cookies.keySet()) {
            cookieManager.setCookie(url, key + "=" + cookies.get(key));
        }
        DebugLog.d("BaseBrowserActivity", "cookies synced");
        // 同步cookie
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null == url || url.equals(""))
            return;
        // The first matching substring wins, so the order of these tests matters; onPause uses the
        // same order to end the same page.
        if (url.contains("/wap/member/index/m/")) {
            AnalytisManager.getInstance().analysePageStart("seller_store");
        } else if (url.contains("/wap/person/account")) {
            AnalytisManager.getInstance().analysePageStart("my_balance");
        } else if (url.contains("wap/person/bonus")) {
            AnalytisManager.getInstance().analysePageStart("my_bonuses");
        } else if (url.contains("wap/order/logistics/o")) {
            AnalytisManager.getInstance().analysePageStart("logistics_tracking");
        } else if (url.contains("wap/common/faq/")) {
            AnalytisManager.getInstance().analysePageStart("q&a");
        } else if (url.contains("/wap/contactus")) {
            AnalytisManager.getInstance().analysePageStart("contact_us");
        } else if (url.contains("wap/person/promocode")) {
            AnalytisManager.getInstance().analysePageStart("promotion_code");
        } else if (url.contains("?")) {
            parsePageName();
            AnalytisManager.getInstance().analysePageStart(pageName);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null == url || url.equals(""))
            return;
        if (url.contains("/wap/member/index/m/")) {
            AnalytisManager.getInstance().analysePageEnd("seller_store");
        } else if (url.contains("/wap/person/account")) {
            AnalytisManager.getInstance().analysePageEnd("my_balance");
        } else if (url.contains("wap/person/bonus")) {
            AnalytisManager.getInstance().analysePageEnd("my_bonuses");
        } else if (url.contains("wap/order/logistics/o")) {
            AnalytisManager.getInstance().analysePageEnd("logistics_tracking");
        } else if (url.contains("wap/common/faq/")) {
            AnalytisManager.getInstance().analysePageEnd("q&a");
        } else if (url.contains("/wap/contactus")) {
            AnalytisManager.getInstance().analysePageEnd("contact_us");
        } else if (url.contains("wap/person/promocode")) {
            AnalytisManager.getInstance().analysePageEnd("promotion_code");
        } else if (url.contains("?")) {
            // Parsed only when onResume has not already set it, so the start and end names stay
            // the same.
            if (pageName.equals("")) {
                parsePageName();
            }
            AnalytisManager.getInstance().analysePageEnd(pageName);
        }
    }

    private void parsePageName() {
        String arry[] = url.split("\\?");
        if (arry == null||arry.length<=1)
            return;
        String paramArry[] = arry[1].split("\\&");
        for (int i=0;i<paramArry.length;i++) {
            String temp[]=paramArry[i].split("\\=");
            // "pn=" splits into one element because trailing empty strings are dropped, so it is
            // skipped.
            if(temp.length<=1) continue;
            if(temp[0].equals("pn")){
                pageName=temp[1];
                return;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回键在BrowserCore处理 如果BrowserCore
        // handle（可返回上一页）就不在去处理下面的 否则走正常处理
        if (browserContainer.getBrowserCore().onKeyDown(keyCode, event)) {
            // Returning true stops the activity from finishing when the browser can go back a
            // page.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
