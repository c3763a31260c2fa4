/*
 * Loads a URL into a nested web view at most once per instance, tracking whether the load call was
 * made in a flag.
 */
package com.seldalor.activity;

import com.seltanor.common.log.DebugLog;
import com.seldalor.product.nested.NestedWebView;

/**
 * Load webview once.
 */
public class WebViewLoader {
    private NestedWebView webView;
    private String url;
    private boolean loaded;

    /**
     * @return webview.
     */
    public NestedWebView getWebView() {
        return webView;
    }

    /**
     * load url.
     */
    public void loadUrlOnce() {
        // If url or webView is null, a warning is logged and loaded stays false, so a later call
        // tries again.
        if(!loaded) {
            if(url != null && webView != null) {
                webView.loadUrl(url);
                this.loaded = true;
            } else {
                DebugLog.w(this.getClass().getSimpleName(), "mUrl is null or mNestedWebView is null..");
            }
        }
    }
}
