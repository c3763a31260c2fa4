/*
 * Forwards each touch and scroll callback of the X5 core to a method of the X5WebView it was built
 * with, passing the core's view along and returning that method's answer. All behaviour lives in
 * the web view; this class keeps no state beyond that reference.
 */
package com.seldalor.activity;

import android.view.MotionEvent;
import android.view.View;

import com.seldalor.browser.qqwebcore.X5WebView;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;

/**
 * Hands the X5 core's touch and scroll callbacks back to the X5WebView that owns it.
 */
public class X5ClientExtension extends ProxyWebViewClientExtension {
    private final X5WebView webView;

    public X5ClientExtension(X5WebView webView) {
        this.webView = webView;
    }

    /**
     * The boolean returned tells the core whether the event was consumed, as in the Android view
     * methods of the same names.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev, View view) {
        return webView.logDispatchTouchEvent(ev, view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev, View view) {
        return webView.interceptTouchEvent(ev, view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev, View view) {
        return webView.handleTouchEvent(ev, view);
    }

    /**
     * All arguments pass through in order; the result says whether the scroll was clamped at an
     * over-scroll boundary.
     */
    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
        return webView.handleOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent, view);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
        webView.handleScrollChanged(l, t, oldl, oldt, view);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
        webView.handleOverScrolled(scrollX, scrollY, clampedX, clampedY, view);
    }

    /**
     * The core asks for scroll animation steps here; each goes to tbs_computeScroll.
     */
    @Override
    public void computeScroll(View view) {
        webView.tbs_computeScroll(view);
    }
}
