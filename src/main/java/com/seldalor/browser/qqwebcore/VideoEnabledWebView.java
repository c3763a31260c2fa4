/*
 * Adds nothing to the platform WebView: both constructors pass straight to it, so every behaviour
 * is the WebView's own.
 */
package com.seldalor.browser.qqwebcore;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The system web view that FullscreenVideoChromeClient plays full-screen video for.
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
