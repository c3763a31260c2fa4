/*
 * Web view page for the nested tab layout that shares vertical drags with a gesture handler and
 * routes custom links. After each page finishes loading, it injects a script asset and records
 * that injection, which scrollToTop2 needs before calling the page's scrollToTop function. Links
 * with the haimi scheme go to the page-link manager after their Hm_Source referer code is stored,
 * and tel links open through a view intent. Other non-null URLs are left to the web view. Touch
 * handling lets the handler take move events while it intercepts, or while this page sits at its
 * top.
 */
package com.seldalor.product.nested;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.seldalor.activity.CropGestureHandler;
import com.seldalor.activity.CropModel;
import com.seldalor.activity.JsInjector;
import com.seldalor.activity.RefererHelper;
import com.seldalor.activity.WebViewEventListener;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.browser.webcore.BrowserCore;

public class NestedWebView extends BrowserCore implements CropModel {
    private CropGestureHandler medicator;
    /**
     * Sum of the absolute offsets the handler reported during the current drag. A nonzero value
     * means the handler took part in the drag and must be released when it ends.
     */
    float accumulatedOffset = 0;
    /**
     * Set after a page finishes loading and never cleared here, so it stays true for later loads.
     */
    private boolean pageInjected;

    public NestedWebView(Context context) {
        super(context);
        initListeners();
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    private void initListeners() {
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes long presses, so no default long-press action runs.
                return true;
            }
        });
        setBrowserCoreListenerListener(new WebViewEventListener() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                return false;
            }

            @Override
            public boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                new JsInjector(getContext()).injectJs(view, "js/inject.js");
                pageInjected = true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrl(WebView view, String url) {
                // A null URL counts as consumed. A non-null URL is consumed only for the two
                // schemes handled below.
                boolean consumed = true;
                if (url != null) {
                    consumed = false;
                    Uri uri = Uri.parse(url);
                    if (uri != null) {
                        String scheme = uri.getScheme();
                        if ("haimi".equals(scheme)) {
                            consumed = true;
                            // getQueryParameter gives null when the link has no Hm_Source, and
                            // that null is stored as the referer code.
                            String refererCode = uri.getQueryParameter("Hm_Source");
                            RefererHelper.setPageRefererCode(getContext(), refererCode);
                            PageLinkManager.getInstance().handleHaimiPageLink(getContext(), url, NestedWebView.this);
                        } else if ("tel".equals(scheme)) {
                            consumed = true;
                            Intent dialer = new Intent("android.intent.action.VIEW", uri);
                            getContext().startActivity(dialer);
                        }
                    }
                }
                return consumed;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
    }

    public void setNestedEventMedicator(CropGestureHandler medicator) {
        this.medicator = medicator;
    }

    // Move events go to the medicator while it intercepts or while the page is scrolled to its top
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnVal = true;
        if (medicator == null) {
            // Without a handler, touches behave as in a plain web view.
            return super.onTouchEvent(event);
        }
        // Masking with 255 strips the pointer index bits, so action 2 is ACTION_MOVE for any
        // pointer.
        int action = event.getAction() & 255;
        // While the handler intercepts, every move goes to it and is consumed, whatever the scroll
        // position.
        if (medicator.isIntercepting() && action == 2) {
            float offset = medicator.handleMove(event);
            this.accumulatedOffset += Math.abs(offset);
            return true;
        } else if (isAtTop() && action == 2) {
            float offset = medicator.handleMove(event);
            this.accumulatedOffset += Math.abs(offset);
            // At the top, a nonzero offset means the handler moved the outer content, so the event
            // is consumed.
            if (Math.abs(offset) > 0.0f) {
                return true;
            }
            // A zero offset after earlier handler movement releases the handler before the web
            // view scrolls itself. For example, moves reporting 12 then 0 leave accumulatedOffset
            // at 12, so the second move releases the handler and resets the sum to 0.
            if (0.0f != this.accumulatedOffset && isAtTop()) {
                medicator.release();
                this.accumulatedOffset = 0.0f;
            }
            return super.onTouchEvent(event);
        } else {
            // Any other event, such as up or cancel, also ends the handler's share of a drag, but
            // only while the page is still at its top.
            if (0.0f != this.accumulatedOffset && isAtTop()) {
                medicator.release();
                this.accumulatedOffset = 0.0f;
            }
            returnVal = super.onTouchEvent(event);
        }
        return returnVal;
    }

    public void scrollToTop2() {
        if (this.pageInjected) {
            // The page-side scrollToTop is called only after the script has been injected at least
            // once.
            loadUrl("javascript:scrollToTop()");
        }
    }

    private boolean isAtTop() {
        // Zero or negative scroll both count as the top, which covers overscroll.
        return getScrollY() <= 0;
    }
}
