/*
 * Uploads a single file as a multipart POST through a shared AsyncHttpClient. Each upload overload
 * passes through to the six-argument one. That method stores its arguments in the fields, adds the
 * file under "FILES", attaches the saved cookies and posts. One shared response handler forwards
 * success, progress and failure to whichever listener the latest upload call stored.
 */
package com.seltanor.common.upload.simple;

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

/**
 * 简单上传实现类
 */
public class SimpleUploadImp implements ISimpleUpload {
    private static final String TAG = SimpleUploadImp.class.getSimpleName();

    /**
     * Set on every upload call by initParams.
     */
    protected String mUrl;
    protected Map<String, String> mParams;
    protected String mFileKey;
    protected String mFilePath;
    protected String mMimeType;
    protected Context mContext;

    protected OnSimpleUploadListener mUploadListener;

    /**
     * One client per instance; headers added to it stay for later uploads, and cancelUpload
     * cancels through it.
     */
    private AsyncHttpClient mUploadClient;

    public SimpleUploadImp(Context context) {
        // Keeps the application context rather than the one passed in; it is also the context that
        // posts and cancellations are tied to.
        this.mContext = context.getApplicationContext();
        mUploadClient = new AsyncHttpClient();
    }

    @Override
    public void upload(String url, String filePath, String fileKey, String mimeType) {
        // With no listener, the response handler only runs its superclass callbacks.
        upload(url, filePath, fileKey, mimeType, null);
    }

    @Override
    public void upload(String url, String filePath, String fileKey, String mimeType,
                       OnSimpleUploadListener uploadListener) {
       upload(url, filePath, null, fileKey, mimeType, uploadListener);
    }

    @Override
    public void upload(String url, String filePath, Map<String, String> params, String fileKey, String mimeType,
                       OnSimpleUploadListener uploadListener) {
        initParams(url, filePath, params, fileKey, mimeType, uploadListener);
        RequestParams requestParams;
        // Null params give an empty RequestParams, so only the file is sent.
        if (params == null) {
            requestParams = new RequestParams();
        } else {
            requestParams = new RequestParams(params);
        }
        File file = new File(filePath);

        try {
            // put throws FileNotFoundException for a missing file; the error is only logged and
            // the request is still sent without the file.
            requestParams.put("FILES", file);
        } catch (Exception e) {
            DebugLog.w(TAG, "", e);
        }
        String cookie = CookieHelper.getCookieHelper(mContext).getCookies();
        // Adds the saved session cookies so that the upload is made as the logged-in user.
        if (!TextUtils.isEmpty(cookie)) {
            mUploadClient.addHeader("Cookie", cookie);
        }
        DebugLog.d(TAG, "url = " + url);
        DebugLog.d(TAG, "params = " + requestParams);
        // Posting with mContext lets cancelRequests(mContext) find this request.
        mUploadClient.post(mContext, url, requestParams, mUploadResutHandler);
    }


    protected void initParams(String url, String filePath, Map<String, String> params, String fileKey, String mimeType,
                              OnSimpleUploadListener uploadListener) {
        mUrl = url;
        mFilePath = filePath;
        mFileKey = fileKey;
        mMimeType = mimeType;
        mParams = params;
        mUploadListener = uploadListener;
    }

    private JsonUploadResponseHandler mUploadResutHandler = new JsonUploadResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            DebugLog.w(TAG, "response = " + response);
            // With no listener, the JSON parsing is skipped entirely.
            if (mUploadListener == null) {
                super.onSuccess(statusCode, headers, response);
                return;
            }
            try {
                int flag = response.getInt("flag");

                DebugLog.w(TAG, "flag = " + flag);
                // Counts as complete only when the HTTP status is 200 and the server flag is
                // positive; a 200 with a flag of 0 or below goes down the error path.
                if (statusCode == 200 && flag > 0) {
                    mUploadListener.onUploadComplete(statusCode, response);
                } else {
                    mUploadListener.onUploadError(statusCode, response);
                }


            } catch (JSONException e) {
                DebugLog.w(TAG, "", e);
                // A response with no readable flag is reported as -200 with null JSON, which
                // AbsSimpleUploadResultListener maps to -200 and its fixed message.
                mUploadListener.onUploadError(-200, (JSONObject)null);
            }


            super.onSuccess(statusCode, headers, response);
        }


        @Override
        public void onProgress(int bytesWritten, int totalSize) {
            DebugLog.w(TAG, "onProgress | bytesWritten = " + bytesWritten + " totalSize = " + totalSize);
            super.onProgress(bytesWritten, totalSize);
            // Computes in double arithmetic, so bytesWritten * 100 cannot overflow int for files
            // over about 21 MB; 512 of 2048 bytes gives 25.
            int tmpProgress = (int) (1.0 * bytesWritten * 100 / totalSize);
            // Values above 100 are dropped instead of reported.
            if (tmpProgress <= 100 && mUploadListener != null) {
                mUploadListener.onLoadProgress(tmpProgress);
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);

            DebugLog.d(TAG, "onFailure | statusCode = " + statusCode + " errorResponse =  errorResponse  throwable = " + throwable);
            if (mUploadListener != null) {
                // errorResponse may be null here; AbsSimpleUploadResultListener then reports -200.
                mUploadListener.onUploadError(statusCode, errorResponse);
            }
        }
    };


    /**
     * 中断上传
     */
    @Override
    public void cancelUpload() {
        // Cancels every request tied to the application context without interrupting one already
        // running.
        mUploadClient.cancelRequests(mContext, false);

    }
}
