/*
 * Uploads local images, then submits their resulting URLs to a server. upload validates its
 * arguments, creates one shared ImageUploader on the first call, and runs it in linear mode with
 * two wrapper callbacks. The per-file wrapper relays start, progress, failure and success to the
 * caller's optional listener. The batch wrapper relays start and error. On completion it joins the
 * returned URLs with commas into params under key and starts the request to url with the caller's
 * result listener.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.OnRequestResultListener;
import com.seltanor.common.log.DebugLog;
import com.seldalor.album.upload.UploadMode;

import java.util.List;
import java.util.Map;

public class ImageUploadHelper {
    static final String TAG = ImageUploadHelper.class.getSimpleName();

    /**
     * Created from the Context passed on the first call and reused for every later upload.
     */
    private static ImageUploader uploader;

    public static void upload(final Context context, final String url, boolean showLoading,
                              final Map<String, String> params, final String key,
                              List<String> localPaths, final UploadCallback onUploadCallback,
                              final UploadSingleCallback onUploadSingleCallback,
                              final OnRequestResultListener onRequestResultListener) {
        // Invalid input only logs and returns, without calling any callback.
        if (!validateParams(context, url, params, key, localPaths)) {
            DebugLog.i(TAG, "invalidate params");
            return;
        }
        if (uploader == null) {
            uploader = new ImageUploader(context);
        }
        uploader.upload(localPaths, UploadMode.LINEAR_MODE, new UploadCallback() {
            @Override
            public void onComplete(List<String> httpUrls) {
                // The caller's completion callback runs before the server request is started.
                if (onUploadCallback != null) {
                    onUploadCallback.onComplete(httpUrls);
                }
                //上传成功之后向服务器提交信息
                String photos = "";
                // For ["a","b","c"] this builds "a,b,c"; an empty list gives an empty string,
                // which is still submitted.
                for (int i = 0; i < httpUrls.size(); i++) {
                    photos += httpUrls.get(i);
                    if (i < httpUrls.size() - 1) {
                        photos += ",";
                    }
                }
                // params is the caller's own map, so it is modified in place and any earlier value
                // under key is overwritten.
                params.put(key, photos);
                RequestManager.getRequest(context).startRequest(url, params, onRequestResultListener);
            }

            @Override
            public void onStart() {
                if (onUploadCallback != null) {
                    onUploadCallback.onStart();
                }
            }

            @Override
            public void onError(List<String> localPaths, List<String> httpUrls) {
                if (onUploadCallback != null) {
                    onUploadCallback.onError(localPaths, httpUrls);
                }
            }
        }, new UploadSingleCallback() {
            @Override
            public void onStart(int position, int total) {
                if (onUploadSingleCallback != null) {
                    onUploadSingleCallback.onStart(position, total);
                }
            }

            @Override
            public void onProgress(int position, int total, int progress) {
                if (onUploadSingleCallback != null) {
                    onUploadSingleCallback.onProgress(position, total, progress);
                }
            }

            @Override
            public void onFailure(int position, int total, int status_code, String message) {
                if (onUploadSingleCallback != null) {
                    onUploadSingleCallback.onFailure(position, total, status_code, message);
                }
            }

            @Override
            public void onSuccess(int position, int total, String localPath, String httpPath) {
                if (onUploadSingleCallback != null) {
                    onUploadSingleCallback.onSuccess(position, total, localPath, httpPath);
                }
            }
        });
    }

    private static boolean validateParams(Context context, String url, Map<String, String> params, String key, List<String> localPaths) {
        // Valid means a non-null context, params and path list, plus a non-empty url and key; an
        // empty path list still passes.
        return !(context == null || TextUtils.isEmpty(url) || params == null || TextUtils.isEmpty(key) || localPaths == null);
    }
}
