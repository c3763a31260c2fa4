/*
 * Bridges ShareSDK's PlatformActionListener to ShareResultListener. Each callback writes a debug
 * log line, converts the ShareSDK platform to the app's Platform and forwards it, dropping the
 * integer action argument. A null listener is allowed, and callbacks then only log.
 */
package com.seldalor.activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.seltanor.common.log.DebugLog;

import java.util.HashMap;

class ShareResultListenerAdapter implements PlatformActionListener {

    private ShareResultListener listener;

    public ShareResultListenerAdapter(ShareResultListener shareResultListener) {
        this.listener = shareResultListener;
    }

    @Override
    public void onCancel(Platform platform, int i) {
        DebugLog.i(SocialShare.TAG, "ShareResultListenerPlatFormActionListenerAdapter-onCancel: ");
        if(listener != null) {
            listener.onCancel(com.seldalor.share.custom.Platform.getPlatFormByOneKeySharePlatform(platform));
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> data) {
        DebugLog.i(SocialShare.TAG, "ShareResultListenerPlatFormActionListenerAdapter-onComplete: ");
        if(listener != null) {
            // The same data map received from ShareSDK is passed on.
            listener.onComplete(com.seldalor.share.custom.Platform.getPlatFormByOneKeySharePlatform(platform), data);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Only the error log line includes a detail, the throwable's string form.
        DebugLog.i(SocialShare.TAG, "ShareResultListenerPlatFormActionListenerAdapter-onError: " + throwable);
        if(listener != null) {
            listener.onError(com.seldalor.share.custom.Platform.getPlatFormByOneKeySharePlatform(platform), throwable);
        }
    }
}
