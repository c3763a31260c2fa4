/*
 * Reports each share outcome (success, failure or cancel) with a fixed toast text, and stays
 * silent for the MESSAGE platform.
 */
package com.seldalor.activity;

import com.seldalor.share.custom.Platform;

import java.util.HashMap;

public class ToastShareCallback implements ShareResultListener {
    @Override
    public void onComplete(Platform platForm, HashMap<String, Object> params) {
        if (platForm != Platform.MESSAGE)
            ToastUtils.showToast("分享成功");
    }

    @Override
    public void onError(Platform platForm, Throwable arg1) {
        if (platForm != Platform.MESSAGE)
            ToastUtils.showToast("分享失败");
    }

    @Override
    public void onCancel(Platform platForm) {
        if (platForm != Platform.MESSAGE)
            ToastUtils.showToast("取消分享");
    }
}
