/*
 * Swaps the page for the view a WebView offers for full-screen video, and back again.
 * onShowCustomView stores the video view and the WebView's callback, hides the page layout and
 * fills videoLayout. onHideCustomView undoes these steps in reverse, tells the WebView the view is
 * gone and clears the stored state. The optional FullscreenCallback hears each change, and
 * handleBackPressed routes back presses into the same exit path.
 */
package com.seldalor.activity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.seldalor.browser.qqwebcore.VideoEnabledWebView;

/**
 * Plays a page's video full screen: the video view replaces the page layout inside videoLayout
 * until the video leaves full screen or back is pressed.
 */
public class FullscreenVideoChromeClient extends WebChromeClient {

    public interface FullscreenCallback {
        void onFullscreenChanged(boolean fullscreen);
    }

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private FullscreenCallback fullscreenCallback;
    private View videoView;
    /**
     * Must be told when the video view has been removed, which onHideCustomView does before
     * clearing it.
     */
    private CustomViewCallback videoViewCallback;

    /**
     * The webView argument is not stored.
     */
    public FullscreenVideoChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView,
                                       VideoEnabledWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public void setFullscreenCallback(FullscreenCallback callback) {
        this.fullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        videoView = view;
        videoViewCallback = callback;
        // INVISIBLE keeps the page layout's place in the layout, so it reappears in the same spot.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        // The video fills the whole container.
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (fullscreenCallback != null) {
            fullscreenCallback.onFullscreenChanged(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // Guards against a hide with no video shown, for example a second hide after
        // handleBackPressed, so the callbacks fire only once per show.
        if (videoView == null) {
            return;
        }
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(videoView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        if (videoViewCallback != null) {
            videoViewCallback.onCustomViewHidden();
        }
        videoView = null;
        videoViewCallback = null;
        if (fullscreenCallback != null) {
            fullscreenCallback.onFullscreenChanged(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Returns the view given to the constructor, which the WebView shows while the video
        // loads.
        return loadingView;
    }

    /**
     * Leaves full screen if a video is shown there; returns whether back was used up that way.
     */
    public boolean handleBackPressed() {
        if (videoView != null) {
            onHideCustomView();
            return true;
        }
        return false;
    }
}
