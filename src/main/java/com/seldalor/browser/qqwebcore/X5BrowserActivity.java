/*
 * Shows a web page in an X5/TBS browser container once the TBS core is ready. onCreate reads the
 * URL and title from the launching intent, builds a main-thread handler and starts TBS
 * initialisation. Readiness is polled through handler message 2, and message 1 inflates the
 * browser and loads the stored URL. Later intents, key presses, file-chooser results and page
 * titles are all forwarded to that browser container. The activity is registered on EventBus while
 * it lives, so that a login success event can release the container.
 */
package com.seldalor.browser.qqwebcore;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.seldalor.activity.LoginSuccessEvent;
import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.tencent.smtt.sdk.QbSdk;

import de.greenrobot.event.EventBus;

public class X5BrowserActivity extends BaseActivity implements QQBrowserContainer.OnReceiveTitleListener {
    /**
     * Bound to the main looper so that setupBrowser and the readiness checks run on the UI thread;
     * message 1 builds the browser and message 2 re-checks the core.
     */
    private Handler handler;
    private long startTime;
    private static String TAG = X5BrowserActivity.class.getSimpleName();
    private QQBrowserContainer browserContainer = null;
    private String url = null;
    private String title = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read later in onViewInitFinished to work out the seconds spent before the view finished
        // initialising.
        startTime = System.currentTimeMillis();
        // The URL is stored before initialisation starts, so it is already set when message 1
        // triggers setupBrowser.
        loadUrlFromIntent(getIntent());
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        setupBrowser();
                        break;
                    case 2:
                        checkTbsAndShow();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // Must run after the handler is assigned, because it may send message 1 straight away.
        initTbs();

        // The guard keeps a repeated onCreate from registering the same subscriber twice.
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
    }

	public void onEventMainThread(LoginSuccessEvent event) {
		if (browserContainer != null) {
			browserContainer.release();
		}
	}

    /**
     * An already initialised core skips preInit and goes directly to setup.
     */
    private void initTbs() {
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.preInit(this, preInitCallback);
        }else{
            handler.sendEmptyMessage(1);
        }
    }

    // Poll every 500 ms until the TBS core is ready, then set up the browser
    private void checkTbsAndShow() {
        if (QbSdk.isTbsCoreInited()) {
            handler.sendEmptyMessage(1);
        }else {
            handler.sendEmptyMessageDelayed(2, 500);
        }
    }

    /**
     * When the view finishes initialising, polling starts: if the core is not ready, message 2 is
     * reposted every 500 ms until isTbsCoreInited returns true, and then message 1 is sent.
     */
    private QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
        @Override
        public void onViewInitFinished(boolean isX5Core) {
            float dt = (System.currentTimeMillis() - startTime)/1000;
            checkTbsAndShow();
        }

        @Override
        public void onCoreInitFinished() {

        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadUrlFromIntent(intent);
        // Before setupBrowser has run the container is null, so the new URL is only stored and is
        // loaded later by setupBrowser.
        if (browserContainer != null && browserContainer.getBrowserCore() != null) {
            browserContainer.getBrowserCore().loadUrl(url);
        }
    }

    /**
     * A data URI is used only when its scheme is haimi (any case) and its host is exactly wap; the
     * url query parameter is then taken and the title is left as it was. A non-matching URI leaves
     * url unchanged. With no data URI, the WAP and TITLE extras are read instead.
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
                title = intent.getStringExtra("TITLE");
            }
        }
    }

    private void setupBrowser() {
        View myView = View.inflate(this, R.layout.activity_x5_browser, null);
        this.addContentView(myView);
        browserContainer = (QQBrowserContainer) findViewById(R.id.web_filechooser);
        browserContainer.getBrowserCore().setHandleBackKeyEvent(true);
        browserContainer.getBrowserCore().loadUrl(url);
        browserContainer.getBrowserCore().getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        setVideoParams();
        browserContainer.setOnReceiveTitleListener(this);
    }

    /**
     * Runs only when the X5 extension is available; otherwise the video settings are skipped.
     */
    private void setVideoParams() {
        if (browserContainer.getBrowserCore().getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            //true表示标准全屏，false表示X5全屏
            data.putBoolean("standardFullScreen", false);
            //true表示可以呼起播放器进行视频播放；false表示不显示
            data.putBoolean("supportLiteWnd", false);
            // 设置播放方式，参数0：智能，1：横屏
            data.putInt("DefaultVideoScreen", 1);
            browserContainer.getBrowserCore().getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is routed to the core's file chooser. A cancelled result or missing data
        // passes null, so the core receives an answer either way.
        if (requestCode == 0 && browserContainer != null) {
            browserContainer.getBrowserCore().onFileChosen(resultCode == RESULT_OK && data != null ? data.getData() : null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The browser core gets the first chance at each key; if it returns false, the default
        // activity handling applies.
        if (browserContainer != null && browserContainer.getBrowserCore() != null && browserContainer.getBrowserCore().onKeyDown(keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onReceiveTitle(String title) {
        // Empty or null titles are ignored, so the current title stays in place.
        if (!TextUtils.isEmpty(title)) {
            topView.setTitle(title);
        }
    }


    @Override
    public void initTopView() {
        topView.showLeftIcon();
        topView.setVisibility(View.VISIBLE);
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onRightIconClick(View view) {

            }

            @Override
            public void onLeftIconClick(View view) {
                // The left title icon closes the page directly instead of going back through the
                // browser history.
                finish();
            }

            @Override
            public void onMessageIconClick(View view) {

            }
        });
    }

    @Override
    public String getPageName() {
        return null;
    }

}
