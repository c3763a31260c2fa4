/*
 * Pull-to-refresh container around a WebView: a pull reloads the page, and the refresh indicator
 * is closed once load progress reaches 100. Readiness for a pull comes from comparing the
 * WebView's scroll offset with its scaled content height. On API 9 and above a WebView subclass
 * passes each over-scroll to OverScrollHelper with its own scroll range. Saving and restoring
 * instance state also stores and restores the WebView's own state.
 */
package com.seldalor.base.view.pulltorefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.seldalor.activity.OverScrollHelper;
import com.seldalor.activity.R;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {
    /**
     * Static and stateless: it acts only on the view it is given, so one instance serves every
     * PullToRefreshWebView.
     */
    private static final PullToRefreshBase.OnReloadListener<WebView> reloadListener = new PullToRefreshBase.OnReloadListener<WebView>() {
        @Override
        public void onReload(PullToRefreshBase<WebView> refreshView) {
            refreshView.getRefreshableView().reload();
        }
    };
    /**
     * Kept per instance because it must call onRefreshComplete on this container.
     */
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Any value below 100 means the page is still loading and is ignored; 100 ends the
            // refresh.
            if (newProgress == 100)
                onRefreshComplete();
        }
    };

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        // Delegates to createWebView, so a subclass can change how the WebView is made without
        // touching this hook.
        return createWebView(context, attrs);
    }

    public PullToRefreshWebView(Context context) {
        super(context);
        // Runs after super, because refreshableView is read here and must already exist.
        setOnRefreshListener(reloadListener);
        refreshableView.setWebChromeClient(chromeClient);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(reloadListener);
        refreshableView.setWebChromeClient(chromeClient);
    }

    @Override
    public final PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return PullToRefreshBase.Orientation.VERTICAL;
    }

    protected WebView createWebView(Context context, AttributeSet attrs) {
        WebView webView;
        // overScrollBy, which the subclass overrides, was added in API 9 (GINGERBREAD); older
        // devices get a plain WebView with no over-scroll link.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            webView = new InternalWebViewSDK9(context, attrs);
        } else {
            webView = new WebView(context, attrs);
        }

        webView.setId(R.id.webview);
        return webView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Pull from the start is allowed only when the page is scrolled to the very top.
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Content height is multiplied by the zoom scale and floored. For example, height 1000 at
        // scale 1.5 gives 1500; with a view height of 800, pulling from the end becomes possible
        // once scrollY reaches 700.
        float exactContentHeight = (float) Math.floor(refreshableView.getContentHeight()
                * refreshableView.getScale());
        return refreshableView.getScrollY() >= (exactContentHeight - refreshableView.getHeight());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The base state is restored first, then the WebView's saved history is put back from the
        // same bundle.
        refreshableView.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle saveState) {
        super.onSaveInstanceState(saveState);
        refreshableView.saveState(saveState);
    }

    @TargetApi(9)
    final class InternalWebViewSDK9 extends WebView {
        public InternalWebViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                       int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // The normal over-scroll still runs first, and its result is returned unchanged after
            // the helper has been told.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            OverScrollHelper.handleOverScroll(PullToRefreshWebView.this, deltaX, scrollX, deltaY, scrollY, getScrollRange(), 2, 1.5f,
                    isTouchEvent);

            return returnValue;
        }

        /**
         * Scaled content height minus the visible height, never negative.
         */
        private int getScrollRange() {
            // Example: content 1000 at scale 1.5 floors to 1500; height 800 with no padding gives
            // 700. Content shorter than the view gives 0 because of the max.
            float exactContentHeight = (float) Math.floor(
                    refreshableView.getContentHeight()
                            * refreshableView.getScale());
            int contentHeightCeil = (int) Math.max(0, exactContentHeight
                    - (getHeight() - getPaddingBottom() - getPaddingTop()));

            return contentHeightCeil;
        }
    }
}
