package com.seldalor.browser.qqwebcore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldalor.activity.FullscreenVideoChromeClient;
import com.seldalor.activity.R;
import com.seldalor.activity.RefererHelper;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.pagelink.PageLinkManager;

public class ExampleActivity extends BaseActivity {


    /**
     * The view is created in onCreate and used by loadUrlFromIntent and onBackPressed afterwards.
     */
    private VideoEnabledWebView webView;
    private FullscreenVideoChromeClient videoChromeClient;

    /**
     * This holds the last URL read from an intent. It keeps its value when a later intent carries
     * an unmatched URI.
     */
    private String url;

    @Override
    public void initTopView() {

    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example);

        webView = (VideoEnabledWebView) findViewById(R.id.webView);

        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        //noinspection all
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);

        // The empty onProgressChanged override means progress updates are dropped.
        videoChromeClient = new FullscreenVideoChromeClient(nonVideoLayout, videoLayout, loadingView, webView) {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        };

        videoChromeClient.setFullscreenCallback(new FullscreenVideoChromeClient.FullscreenCallback() {
            @Override
            public void onFullscreenChanged(boolean fullscreen) {
                // Entering fullscreen ORs in FLAG_FULLSCREEN and FLAG_KEEP_SCREEN_ON. Leaving it
                // masks both out with &= ~flag, so other window flags are kept.
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    // setSystemUiVisibility and these View constants need API 14, hence the
                    // version guard.
                    if (Build.VERSION.SDK_INT >= 14) {
                        //noinspection all
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= 14) {
                        //noinspection all
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });

        webView.setWebChromeClient(videoChromeClient);
        webView.setWebViewClient(new SchemeWebViewClient());
        webView.getSettings();
        webView.requestFocus();
        webView.getSettings().setSupportZoom(true);
        //高优先级
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setDomStorageEnabled(true);
        // 默认关闭了localstorage缓存 ，改为开启
        webView.getSettings().setDatabaseEnabled(true);
        // 默认关闭了数据库 ，改为开启
        String dir = this.getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(dir);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // User settings
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCachePath(this.getDir("cache", Context.MODE_PRIVATE).getPath());
        // The URL is loaded only after all settings are applied, so the first page already has
        // JavaScript, DOM storage and the other settings.
        loadUrlFromIntent(getIntent());

    }

    /**
     * 从intent中获取url
     *
     * @param intent
     */
    private void loadUrlFromIntent(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                if ("haimi".equalsIgnoreCase(uri.getScheme())
                        && "wap".equals(uri.getHost())) {
                    url = uri.getQueryParameter("url");
                }
            } else {
                url = intent.getStringExtra("WAP");
            }
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The same WebView navigates to the new intent's URL instead of a fresh activity being
        // created.
        loadUrlFromIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // handleBackPressed returning true means the video client consumed the press, so history
        // and finishing are skipped.
        if (!videoChromeClient.handleBackPressed()) { // Notify video chrome client about back presses.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Returning true from every branch means the WebView never navigates on its own, and each case
     * decides what happens.
     */
    private class SchemeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String scheme = uri.getScheme();
                // Matches "haimi" case-sensitively. The Hm_Source query value is stored as the
                // referer code before the full URL goes to PageLinkManager.
                if ("haimi".equals(scheme)) {
                    String code = uri.getQueryParameter("Hm_Source");
                    RefererHelper.setPageRefererCode(ExampleActivity.this, code);
                    PageLinkManager.getInstance().openPageLink(ExampleActivity.this, url);
                    return true;
                } else if ("tel".equals(scheme)) {
                    // tel: links open through ACTION_VIEW with the original URI.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                }
            }
            // Other URLs load in this same view, so links do not leave the activity.
            view.loadUrl(url);
            return true;
        }
    }
}
