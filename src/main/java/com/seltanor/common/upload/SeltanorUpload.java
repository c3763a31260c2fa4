/*
 * Own-server backend. It builds a multipart POST whose form fields are the caller's params plus
 * the file under "FILES", adds any stored cookie, and sends the request with AsyncHttpClient to
 * the configured upload URL. The anonymous response handler parses the JSON reply and turns it
 * into completion, progress or error callbacks on the listener stored by initParams, tagged with
 * UploadServer.LOCAL. Cancelling drops the requests this client started for the context.
 */
package com.seltanor.common.upload;

import android.content.Context;
import android.text.TextUtils;

import com.seltanor.common.http.cookie.CookieHelper;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.JsonUploadResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class SeltanorUpload extends AbsBaseUpload {
    private static final String TAG = SeltanorUpload.class.getSimpleName();
    private AsyncHttpClient mUploadClient;

    public SeltanorUpload(Context context) {
        super(context);
        mUploadClient = new AsyncHttpClient();
    }

    @Override
    public void upload(final String filePath, String fileKey, final String mimeType) {
        // Forwards with no listener, so the transfer runs but no callbacks are delivered.
        upload(filePath, fileKey, mimeType, null);
    }

    @Override
    public void upload(final String filePath, String fileKey, final String mimeType, OnUploadListener uploadListener) {
        upload(filePath, null, fileKey, mimeType, uploadListener);
    }

    @Override
    public void upload(final String filePath, Map<String, String> params, final String fileKey, final String mimeType, OnUploadListener uploadListener) {
        // Forwards params, and the space type is always "public".
        upload(filePath, params, fileKey, mimeType, "public", uploadListener);
    }

    @Override
    public void upload(final String filePath, Map<String, String> params, final String fileKey, final String mimeType, final String serverType, OnUploadListener uploadListener) {
        initParams(filePath, params, fileKey, mimeType, uploadListener);
        RequestParams requestParams = new RequestParams(params);
        File file = new File(filePath);
        try {
            // If the file cannot be attached, for example because it does not exist, the exception
            // is only logged and the request is still sent without the file.
            requestParams.put("FILES", file);
        } catch (Exception e) {
            DebugLog.w(TAG, "", e);
        }
        String cookie = CookieHelper.getCookieHelper(mContext).getCookies();
        if (!TextUtils.isEmpty(cookie)) {
            // The header is added to the client itself, so it also goes out with later requests
            // made by this instance.
            mUploadClient.addHeader("Cookie", cookie);
        }
        DebugLog.d(TAG, "uploadUrl = " + SeltanorUploadManager.getSeltanorUploadUrl());
        DebugLog.d(TAG, "params = " + requestParams);
        mUploadClient.post(mContext, SeltanorUploadManager.getSeltanorUploadUrl(), requestParams, mUploadResutHandler);
    }

    @Override
    public void cancelUpload() {
        mUploadClient.cancelRequests(mContext, false);
    }

    private JsonUploadResponseHandler mUploadResutHandler = new JsonUploadResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            DebugLog.w(TAG, "response = " + response);
            try {
                JSONObject dataJsonObject = response.getJSONObject("data");
                int flag = response.getInt("flag");
                DebugLog.w(TAG, "flag = " + flag);
                // Success needs both HTTP 200 and a positive "flag". A missing "data" or "flag"
                // key throws JSONException and is reported as error 70000001.
                if (statusCode == 200 && flag > 0) {
                    // With a good status but no "FILES" entry in data, no callback is made at all.
                    if (dataJsonObject.has("FILES")) {
                        String url = dataJsonObject.getString("FILES");
                        DebugLog.w(TAG, "url = " + url);
                        if (mUploadListener != null) {
                            mUploadListener.onUploadComplete(url, UploadServer.LOCAL);
                        }
                    }
                } else if (mUploadListener != null) {
                    mUploadListener.onUploadError(70000001, "网络连接异常", UploadServer.LOCAL);
                }
            } catch (JSONException e) {
                DebugLog.w(TAG, "", e);
                if (mUploadListener != null) {
                    mUploadListener.onUploadError(70000001, "网络连接异常", UploadServer.LOCAL);
                }
            }
            super.onSuccess(statusCode, headers, response);
        }

        @Override
        public void onProgress(int bytesWritten, int totalSize) {
            DebugLog.w(TAG, "onProgress | bytesWritten = " + bytesWritten + " totalSize = " + totalSize);
            // Multiplying by 1.0 first keeps the arithmetic in double, so large byte counts do not
            // overflow int. For example, 512 of 2048 bytes gives 25. Any result above 100 is not
            // passed on.
            int progress = (int) (1.0 * bytesWritten * 100 / totalSize);
            if (progress <= 100 && mUploadListener != null) {
                mUploadListener.onLoadProgress(progress);
            }
            super.onProgress(bytesWritten, totalSize);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            DebugLog.d(TAG, "onFailure | statusCode = " + statusCode + " errorResponse =  errorResponse  throwable = " + throwable);
            if (mUploadListener != null) {
                // Every failure is reported with the same generic code 70000001, whatever the
                // status code.
                mUploadListener.onUploadError(70000001, "网络连接异常", UploadServer.LOCAL);
            }
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }
    };
}
