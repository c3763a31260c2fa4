/*
 * Reads a target URL from the intent, then makes sure the QbSdk web core is ready before it
 * creates an X5WebView. onCreate creates a main-looper handler and calls initTbsCore. If the core
 * is already initialised, message 1 builds the view at once; otherwise preInit's callback starts a
 * poll that reposts message 2 until the core is ready, then sends 1. initWebView inflates the
 * layout, applies video settings and loads url, and later intents and file-chooser results are
 * passed to the view only once it exists.
 */
package com.seldalor.test;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.browser.qqwebcore.X5WebView;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

public class ExampleActivity2 extends BaseActivity {

    /**
     * Stays null until message 1 runs initWebView, which is why onNewIntent and onActivityResult
     * check it.
     */
    WebView webView = null;
    private Handler handler;
    private long startTime;
    private String url = null;
    private String title = null;

    @Override
    public void initTopView() {

    }

    /**
     * Only onViewInitFinished does work: it starts the readiness poll rather than building the
     * view directly.
     */
    private QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
        @Override
        public void onCoreInitFinished() {

        }

        @Override
        public void onViewInitFinished(boolean isX5Core) {
            float timeUsed = (System.currentTimeMillis() - startTime) / 1000;
            scheduleTbsCheck();
        }
    };

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        startTime = System.currentTimeMillis();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Bound to the main looper so initWebView runs on the UI thread; message 1 builds the web
        // view and message 2 re-checks core readiness.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        initWebView();
                        break;
                    case 2:
                        scheduleTbsCheck();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // Must follow the handler assignment, because initTbsCore may send message 1 straight
        // away.
        initTbsCore();
    }


    private void initTbsCore() {
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.preInit(this, preInitCallback);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    // Polls every 500 ms until the TBS core is ready, then builds the web view
    private void scheduleTbsCheck() {
        if (QbSdk.isTbsCoreInited()) {
            handler.sendEmptyMessage(1);
        } else {
            // Each retry arrives as message 2, whose handler calls this method again, forming the
            // loop.
            handler.sendEmptyMessageDelayed(2, 500L);
        }
    }

    private void initWebView() {
        // addContentView adds the inflated layout to the window; this class never calls
        // setContentView.
        addContentView(
                View.inflate(this, R.layout.filechooser_layout, null)
        );
        // The cast needs the view with id web_filechooser to be an X5WebView.
        webView = (X5WebView) findViewById(R.id.web_filechooser);
        setupVideoParams();
        webView.loadUrl(url);
        webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    private void handleIntent(Intent intent) {
        if (null != intent) {
            Uri uri = intent.getData();
            if (null != uri) {
                if ("haimi".equalsIgnoreCase(uri.getScheme()) && "wap".equals(uri.getHost())) {
                    String link = uri.getQueryParameter("url");
                    if (isWebUrl(link)) {
                        url = link;
                    }
                }
            } else {
                // With no data URI, both extras are copied as they are; a missing extra sets the
                // field to null.
                url = getIntent().getStringExtra("WAP");
                title = getIntent().getStringExtra("TITLE");
            }
        }
    }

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
        setIntent(intent);
        handleIntent(getIntent());
        // Before the core is ready, url is only stored, and initWebView loads it later.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 0, onFileChosen receives the chosen Uri, or null when the result is not
        // RESULT_OK or carries no data.
        if (requestCode == 0 && webView != null) {
            ((X5WebView) webView).onFileChosen(resultCode == RESULT_OK && data != null ? data.getData() : null);
        }
    }

    private void setupVideoParams() {
        // Does nothing when getX5WebViewExtension returns null; otherwise it passes the bundle
        // keys as they stand to invokeMiscMethod.
        if (null != webView.getX5WebViewExtension()) {
            Bundle data = new Bundle();

            data.putBoolean("standardFullScreen", false);

            data.putBoolean("supportLiteWnd", false);

            data.putInt("DefaultVideoScreen", 1);

            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
            webView.getX5WebViewExtension().setAudioAutoPlayNotify(true);
        }
    }

}
