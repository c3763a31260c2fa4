/*
 * Shows a web page in a VideoEnabledWebView whose URL comes from the launching or a later intent.
 * onCreate builds a VideoChromeClient from the normal layout, the video layout, a loading view and
 * the web view, then sets a window-flag listener and many WebSettings, and only then calls
 * handleIntent. Both onCreate and onNewIntent go through handleIntent, which updates the url and
 * title fields and loads url when it is non-null. onBackPressed offers the back key to the chrome
 * client, then to page history, then to the activity.
 */
package com.seldalor.test;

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

import com.seldalor.activity.R;
import com.seldalor.activity.VideoChromeClient;
import com.seldalor.base.activity.BaseActivity;

public class ExampleActivity extends BaseActivity {
    /**
     * Assigned in onCreate; handleIntent dereferences it, so handleIntent must not run before that
     * assignment.
     */
    private VideoEnabledWebView webView;
    private VideoChromeClient videoChromeClient;
    /**
     * Kept across intents: a later intent without an acceptable link leaves the earlier value in
     * place.
     */
    private String url = null;
    private String title = null;

    @Override
    public void initTopView() {

    }

    /**
     * Accepts a deep link only when the data URI's scheme is haimi and its host is wap, taking its
     * url query parameter; without a data URI it reads the WAP and TITLE extras instead.
     */
    private void handleIntent(Intent intent) {
        if (null != intent) {
            Uri uri = intent.getData();
            if (null != uri) {
                // The scheme check ignores case and the host check does not, so a scheme of HAIMI
                // with host wap passes while host WAP fails.
                if ("haimi".equalsIgnoreCase(uri.getScheme()) && "wap".equals(uri.getHost())) {
                    String link = uri.getQueryParameter("url");
                    if (isWebUrl(link)) {
                        url = link;
                    }
                }
            } else {
                // Reads getIntent() rather than the parameter; this matches because both callers
                // pass getIntent(), after onNewIntent has called setIntent.
                String link = getIntent().getStringExtra("WAP");
                if (isWebUrl(link)) {
                    url = link;
                }
                title = getIntent().getStringExtra("TITLE");
            }
        }
        // If the new intent carried no usable link, url still holds the previous value and that
        // page is loaded again.
        if (null != url) {
            webView.loadUrl(url);
        }
    }

    /**
     * A null value, or a scheme other than http or https in any case, gives false; a relative path
     * has a null scheme, and equalsIgnoreCase(null) returns false.
     */
    private static boolean isWebUrl(String value) {
        if (value == null) {
            return false;
        }
        String scheme = Uri.parse(value).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before handleIntent so that getIntent() inside it returns this new
        // intent, not the one that started the activity.
        setIntent(intent);
        handleIntent(getIntent());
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
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);

        // The anonymous subclass overrides onProgressChanged with an empty body and no super call,
        // so the base class's progress handling does not run.
        videoChromeClient = new VideoChromeClient(nonVideoLayout, videoLayout, loadingView, webView) {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        };
        videoChromeClient.setFullscreenListener(new VideoChromeClient.FullscreenListener() {

            @Override
            public void onFullscreenChanged(boolean isVideoFullscreen) {
                // Flags are set with OR and cleared with AND-NOT, so other window flags are kept;
                // entering fullscreen also keeps the screen on, and leaving clears both.
                if (isVideoFullscreen) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    // The system UI visibility call runs only on API level 14 and above.
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });
        webView.setWebChromeClient(videoChromeClient);

        webView.setWebViewClient(new SameViewWebViewClient());
        webView.getSettings();
        webView.requestFocus();
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // getDir creates the private directory if needed; the same path serves both the web
        // database and the geolocation database.
        String databasePath = this.getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(databasePath);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(databasePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAllowFileAccess(true);

        String cacheDirPath = getDir("cache", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setAppCachePath(cacheDirPath);
        // Runs last because handleIntent calls webView.loadUrl, which needs the client and
        // settings above already applied.
        handleIntent(getIntent());

    }

    @Override
    public void onBackPressed() {
        // Leave fullscreen video first, then navigate back in the page history
        if (!videoChromeClient.handleBackPressed()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Keeps navigation inside this WebView instead of handing links to another app.
     */
    class SameViewWebViewClient extends WebViewClient {
        private SameViewWebViewClient() {
        }

        /**
         * Give the host application a chance to take over the control when a
         * new url is about to be loaded in the current WebView.
         * 
         * @param view The WebView that is initiating the callback.
         * @param url The url to be loaded.
         * @return True if WebView should not load the url. Otherwise, return
         *         false.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true stops the WebView's own handling of the
            // request, so the page opens in this same view.
            view.loadUrl(url);
            return true;
        }
    }
}
