/*
 * Callbacks for page progress, title, start and finish, typed on the com.tencent.smtt.sdk WebView.
 */
package com.seldalor.activity;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;

public interface WebViewCallback {
    void onProgressChanged(WebView webView, int newProgress);

    void onReceivedTitle(WebView webView, String title);

    void onPageStarted(WebView webView, String url, Bitmap bitmap);

    void onPageFinished(WebView webView, String url);
}
