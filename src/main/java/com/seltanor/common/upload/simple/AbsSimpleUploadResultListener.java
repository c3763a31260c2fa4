/*
 * Converts raw JSON upload callbacks into typed ones for subclasses, which implement progress, the
 * typed completion and the string-message error. A response with a positive "flag" is parsed by
 * Gson into the given result class and passed on with the flag as its status. Any other response
 * is sent down the error path with the flag, or with -200, and a fixed message.
 */
package com.seltanor.common.upload.simple;

import android.text.TextUtils;

import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.google.gson.Gson;

import org.json.JSONObject;

public abstract class AbsSimpleUploadResultListener implements OnSimpleUploadListener {
    private static final String TAG = AbsSimpleUploadResultListener.class.getSimpleName();

    /**
     * The Gson target for successful responses; it must implement both IRequestResult and
     * ISimpleUploadResult, or the casts fail.
     */
    private Class<?> mResultClass;

    public AbsSimpleUploadResultListener(Class<?> resultClass) {
        this.mResultClass = resultClass;
    }

    @Override
    public abstract void onLoadProgress(int progress);

    @Override
    public void onUploadComplete(int statusCode, JSONObject response) {
        if (null != response && response.has("flag")) {
            try {
                int flag = response.getInt("flag");
                // A null result class sends a positive flag down the error path too.
                if (flag > 0 && null != mResultClass) {
                    // If Gson fails, getRequestResult returns null, and that null reaches
                    // onUploadComplete.
                    IRequestResult rs = getRequestResult(response.toString(), mResultClass);
                    ISimpleUploadResult result = (ISimpleUploadResult) rs;
                    // The flag, not the HTTP status, is passed on as statusCode.
                    onUploadComplete(flag, result);
                    return;
                }
            } catch (Exception e) {
                DebugLog.d(TAG, "", e);
                onUploadError(statusCode, "");
                return;
            }
        }
        // A flag that is not positive goes on with its own value: {"flag":-3} ends up as
        // onUploadError(-3, "网络连接异常").
        onUploadError(statusCode, response);
    }

    public abstract void onUploadComplete(int statusCode, ISimpleUploadResult result);


    @Override
    public void onUploadError(int statusCode, JSONObject errorResponse) {
        if (null != errorResponse && errorResponse.has("flag")) {
            try {
                int flag = errorResponse.getInt("flag");
                onUploadError(flag, "网络连接异常");
            } catch (Exception e) {
                DebugLog.d(TAG, "", e);
                // -200 marks a response whose flag cannot be read.
                onUploadError(-200, "网络连接异常");
            }

        } else {
            onUploadError(-200, "网络连接异常");
        }
    }

    public abstract void onUploadError(int statusCode, String errorMsg);

    /**
     * Returns null for empty JSON, a null class, or a failed parse, and logs any exception.
     */
    private IRequestResult getRequestResult(String json, Class<?> classType) {
        IRequestResult requestResult = null;
        try {
            if (TextUtils.isEmpty(json) || classType == null) {
                requestResult = null;
            } else {
                Gson gson = new Gson();
                requestResult = (IRequestResult) gson.fromJson(json.toString(), classType);

            }
        } catch (Exception e) {
            DebugLog.d(TAG, "", e);
        }
        return requestResult;
    }
}
