/*
 * Turns share outcomes into toasts on the main thread, and requests share credit after a
 * successful share when the user is logged in. Each listener callback checks its shouldSkip hook
 * and, if not skipped, posts a code to a main-looper Handler: 0 for success, 1 for error, 2 for
 * cancel.
 */
package com.seldalor.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.share.custom.Platform;

import java.util.HashMap;

public class ShareResultHandler implements ShareResultListener {

    private Context mContext;
    /**
     * Bound to the main looper, so the toasts and the credit request run on the UI thread
     * whichever thread reports the result.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        /** {@inheritDoc} */
        @SuppressWarnings("synthetic-access")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A logged-in user's success triggers the credit request, and any message the
                    // server returns is shown as a toast. A guest sees the generic success toast
                    // instead.
                    if (PageHelper.isLogin()) {
                        RequestManager.getRequest(mContext).startRequest(
                                ApiEndpoints.getShareCreditUrl(),
                                new EntityRequestCallback(mContext,
                                        BaseHaitaoEntity.class) {
                                    @Override
                                    public boolean onRequestSuccess(
                                            IRequestResult result) {
                                        BaseHaitaoEntity entity = (BaseHaitaoEntity) result;
                                        if (entity != null) {
                                            if (!TextUtils
                                                    .isEmpty(entity.msg)) {
                                                ToastUtil.showToast(entity.msg);
                                            }
                                        }
                                        return false;
                                    }
                                });
                    } else {
                        ToastUtil.showToast(R.string.shareSuccess);
                    }
                    break;
                case 1:
                    ToastUtil.showToast(R.string.sharefalied);
                    break;
                case 2:
                    ToastUtil.showToast(R.string.cancleShare);
                    break;
                default:
                    break;
            }
        }
    };

    public ShareResultHandler(Context context) {
        mContext = context;
    }

    /**
     * These hooks return false here, so every result is posted. A subclass can override one to
     * suppress the message for a given platform or result.
     */
    public boolean shouldSkipCancel(Platform platform) {
        return false;
    }

    public boolean shouldSkipSuccess(Platform platform,
            HashMap<String, Object> hashMap) {
        return false;
    }

    public boolean shouldSkipFailure(Platform platform, Throwable throwable) {
        return false;
    }

    @Override
    public void onComplete(Platform platform, HashMap<String, Object> hashMap) {
        if (!shouldSkipSuccess(platform, hashMap)) {
            mHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onError(Platform platform, Throwable throwable) {
        if (!shouldSkipFailure(platform, throwable)) {
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onCancel(Platform platform) {
        if (!shouldSkipCancel(platform)) {
            mHandler.sendEmptyMessage(2);
        }
    }
}
