/*
 * Hooks for an android.webkit WebView covering progress, page start and finish, errors, URL
 * loading, downloads, resource loads and titles. The error, URL and download hooks return a
 * boolean to their caller.
 */
package com.seldalor.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * 定义 webview的各种钩子方法.将回调分离出来
 */
public interface WebViewEventListener {

    void onProgressChanged(WebView view, int newProgress);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    boolean onReceivedError(WebView view, int errCode, String description, String failingUrl);

    boolean shouldOverrideUrl(WebView view, String url);

    boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    void onPageFinished(WebView view, String url);

    void onLoadResource(WebView view, String url);

    void onReceivedTitle(WebView webView, String title);

}
