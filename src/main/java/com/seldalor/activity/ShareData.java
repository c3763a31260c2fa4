/*
 * Collects share content as a map keyed by ShareSDK's parameter names, along with a target
 * platform name and a result listener. Setters only fill the map or the fields. Nothing reaches
 * ShareSDK until share runs, which wraps the whole map in ShareParams.
 */
package com.seldalor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * The content of one share, kept under ShareSDK's parameter names, and the platform it goes to.
 */
public class ShareData {
    private HashMap<String, Object> params = new HashMap<String, Object>();
    private PlatformActionListener callback;
    private String platformName;
    private boolean snapshot;

    public HashMap<String, Object> getParams() {
        return params;
    }

    /**
     * Clears only the content map; the listener, platform name and snapshot flag stay as set.
     */
    public void reset() {
        params.clear();
    }

    public String getText() {
        return (String) params.get("text");
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setBitmap(Bitmap bitmap) {
        params.put("imageBitmap", bitmap);
    }

    /**
     * Decodes the resource at once on the calling thread. The bitmap is stored under the same key
     * as setBitmap, replacing any earlier bitmap.
     */
    public void setImageResource(Context context, int resourceId) {
        setBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId));
    }

    public void setCopyText(String copyText) {
        params.put("copyText", copyText);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setSnapshotFlag(boolean snapshot) {
        this.snapshot = snapshot;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setOneKeyPlatformName(String platformName) {
        this.platformName = platformName;
    }

    /**
     * Sends the content to the platform set by name; the callback hears how it ended.
     */
    public void share(Context context) {
        // The SDK is initialized before the platform lookup on every call.
        ShareSDK.initSDK(context);
        Platform platform = ShareSDK.getPlatform(context, platformName);
        // An unknown name is reported through onError with a null platform and the share action
        // code, and nothing is sent.
        if (platform == null) {
            if (callback != null) {
                callback.onError(null, Platform.ACTION_SHARE, new IllegalArgumentException("Unknown platform " + platformName));
            }
            return;
        }
        // The listener is attached before share so that it hears this share's outcome.
        platform.setPlatformActionListener(callback);
        platform.share(new Platform.ShareParams(params));
    }
}
