/*
 * Builds a full-size WebView inside a LinearLayout and configures it once at construction, then
 * loads a product page when asked. Construction turns on JavaScript, zoom, DOM and database
 * storage, geolocation, file access and an app cache, and sets a custom user agent. setProductId
 * dereferences the webView field, so it relies on initView having run in the constructor first.
 */
package com.seldalor.goodsdetail.view;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.seltanor.common.enviroment.Environment;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.R;

public class GoodsDetailWebView extends LinearLayout {
    private WebView webView;

    public GoodsDetailWebView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Clears any earlier children so the layout holds exactly the one WebView added below.
        removeAllViews();
        webView = new WebView(getContext());
        webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.addView(webView);

        webView.setBackgroundColor(getResources().getColor(R.color.white));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.requestFocus();
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Database and geolocation data share one private app directory named database; getDir
        // creates it when it is absent.
        String databasePath = getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(databasePath);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(databasePath);

        // setSettings
        WebSettings settings = webView.getSettings();
        // enable File access
        settings.setAllowFileAccess(true);
        // enable AppCache
        settings.setAppCacheEnabled(true);
        // App cache files go to a separate private directory named cache.
        String appCacheDirPath = getContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCacheDirPath);
        // user agents
        String myUserAgent = "Android;" + Environment.getInstance(getContext()).getMyVersionName() + ";" + Environment.getInstance(getContext().getApplicationContext()).getDeviceId() + ";" + Environment.getInstance(
                getContext().getApplicationContext()).getChannelId() + ";_haimiv" + Environment.getInstance(getContext()).getMyVersionName();
        // This replaces the WebView default agent entirely. Example: version 2.1, device d1 and
        // channel c1 give "Android;2.1;d1;c1;_haimiv2.1".
        settings.setUserAgentString(myUserAgent);
    }

    public void setProductId(String productId) {
        // The URL is the build base URL, then a fixed path, then the id appended as given; an
        // empty id loads a URL ending in p/.
        webView.loadUrl(ApiEndpoints.getBuildUrl() + "wap/product/data/p/" + productId);
    }
}
