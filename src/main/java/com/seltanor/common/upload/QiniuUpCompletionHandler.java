/*
 * Turns the result of a Qiniu upload into listener callbacks. On success it builds the file URL
 * from the base URL for the space type plus the returned hash. On failure it maps the HTTP status
 * to an error code and text. The uploader sets the listener and space type before each upload, and
 * nothing is reported while no listener is set.
 */
package com.seltanor.common.upload;

import com.seltanor.common.log.DebugLog;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

/**
 * @brief 七牛上传成功后返回的处理方法
 */

public class QiniuUpCompletionHandler implements UpCompletionHandler {
    private static final String TAG = QiniuUpCompletionHandler.class.getSimpleName();
    private OnUploadListener mUploadListener;
    private String mUploadSpaceType;

    public QiniuUpCompletionHandler() {
    }

    public void setUploadListener(OnUploadListener uploadListener) {
        this.mUploadListener = uploadListener;
    }

    /**
     * 设置空间类型
     */
    public void setUploadSpaceType(String uploadSpaceType) {
        this.mUploadSpaceType = uploadSpaceType;
    }

    @Override
    public void complete(String arg0, ResponseInfo arg1, JSONObject arg2) {
        if (mUploadListener != null) {
            DebugLog.w(TAG, "complete | arg0 = " + arg0 + " arg1 = " + arg1 + " arg2 = " + arg2);
            if (mUploadListener != null) {
                if (arg1.isOK()) {
                    try {
                        // A missing "hash" key or a null response object lands in the catch and is
                        // reported as error 80000001.
                        String hashCode = arg2.getString("hash");
                        // For example, space type "secret" with hash "abc" gives the secret base
                        // URL followed by "abc", and any other space type uses the public base
                        // URL.
                        String uploadServerUrl = SeltanorUploadManager.getQiniuUrl(mUploadSpaceType) + hashCode;
                        DebugLog.w(TAG, "upload_server_url = " + uploadServerUrl);
                        mUploadListener.onUploadComplete(uploadServerUrl, UploadServer.QINIU);
                    } catch (Exception e) {
                        mUploadListener.onUploadError(80000001, "解析出错", UploadServer.QINIU);
                        DebugLog.w(TAG, "", e);
                    }
                } else {
                    // Statuses not listed below keep this default code and text. Both 413 and 579
                    // map to 80000413.
                    int errorCode = 70000001;
                    String errorDes = "网络连接异常";
                    switch (arg1.statusCode) {
                        case 400:
                            errorCode = 80000400;
                            errorDes = "请求报文格式错误";
                            break;
                        case 401:
                            errorCode = 80000401;
                            errorDes = "请求token过期或者出错";
                            break;
                        case 413://Request Entity Too Large
                        case 579:
                            errorCode = 80000413;
                            errorDes = "请求内容过长";
                            break;
                        case 614:
                            errorCode = 80000614;
                            errorDes = "文件已经上传过";
                            break;
                    }
                    mUploadListener.onUploadError(errorCode, errorDes, UploadServer.QINIU);
                }
            }
        }
    }
}
