/*
 * Qiniu backend. Each upload call records its parameters, clears the cancel flag and points the
 * SDK's default upload host at the configured domain. It then arms the shared completion handler
 * with the listener and space type and hands the file and stored token to the SDK's UploadManager.
 * Progress and cancellation go through the two callback fields at the end, which read the listener
 * and flag at the moment the SDK calls them.
 */
package com.seltanor.common.upload;

import android.content.Context;

import com.seltanor.common.log.DebugLog;
import com.qiniu.android.common.Config;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.Map;

/**
 * @brief 七牛的实际上传文件类
 */

class QiniuUpload extends AbsBaseUpload {
    private static final String TAG = QiniuUpload.class.getSimpleName();
    private boolean mCancel;
    private UploadManager mUploadManager;
    private QiniuUpCompletionHandler mUpCompletionHandler;

    public QiniuUpload(Context context) {
        super(context);
        mUploadManager = new UploadManager();
        mUpCompletionHandler = new QiniuUpCompletionHandler();
    }

    @Override
    public void upload(String filePath, String fileKey, String mimeType) {
        // The shorter overloads fill in no listener, no params and the "public" space type before
        // reaching the full version.
        upload(filePath, fileKey, mimeType, null);
    }

    @Override
    public void upload(String filePath, String fileKey, String mimeType, OnUploadListener uploadListener) {
        upload(filePath, null, fileKey, mimeType, uploadListener);
    }

    @Override
    public void upload(String filePath, Map<String, String> params, String fileKey, String mimeType, OnUploadListener uploadListener) {
        upload(filePath, params, fileKey, mimeType, "public", uploadListener);
    }

    @Override
    public void upload(String filePath, Map<String, String> params, String fileKey, String mimeType, String serverType, OnUploadListener uploadListener) {
        initParams(filePath, params, fileKey, mimeType, uploadListener);
        // Reset so that a cancel left over from a previous upload does not stop this one.
        mCancel = false;
        // Config.defaultUpHost is a static field, so this setting affects every later upload made
        // in the process.
        Config.defaultUpHost = SeltanorUploadManager.getQiniuDuomainName();
        DebugLog.d(TAG, "upload | spaceType = " + serverType);
        mUpCompletionHandler.setUploadListener(uploadListener);
        mUpCompletionHandler.setUploadSpaceType(serverType);
        mUploadManager.put(filePath, fileKey, SeltanorUploadManager.getToken(), mUpCompletionHandler,
                new UploadOptions(getParams(), mimeType, false, mUpProgressHandler, mUpCancellationSignal));
    }

    @Override
    public void cancelUpload() {
        mCancel = true;
    }

    private UpProgressHandler mUpProgressHandler = new UpProgressHandler() {

        @Override
        public void progress(String arg0, double arg1) {
            DebugLog.w(TAG, "arg1 = " + arg1);
            if (mUploadListener != null) {
                // The SDK reports a fraction from 0 to 1, so 0.457 becomes 45 after the multiply
                // and int truncation.
                mUploadListener.onLoadProgress((int) (arg1 * 100));
            }
        }

    };

    private UpCancellationSignal mUpCancellationSignal = new UpCancellationSignal() {

        @Override
        public boolean isCancelled() {
            // Polled by the SDK, and it returns true once cancelUpload has been called so the
            // transfer can stop.
            return mCancel;
        }
    };
}
