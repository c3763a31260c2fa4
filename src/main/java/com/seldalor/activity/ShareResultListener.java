/*
 * Receives share outcomes in terms of the app's own Platform type; ShareResultListenerAdapter
 * forwards ShareSDK callbacks here.
 */
package com.seldalor.activity;

import com.seldalor.share.custom.Platform;

import java.util.HashMap;

public interface ShareResultListener {

    void onCancel(com.seldalor.share.custom.Platform platForm);

    void onComplete(com.seldalor.share.custom.Platform platFormByOneKeySharePlatform, HashMap<String, Object> data);

    void onError(com.seldalor.share.custom.Platform platFormByOneKeySharePlatform, Throwable throwable);
}
