/*
 * Entry point returned by the manager. It checks that the file exists, fetches a Qiniu token first
 * when Qiniu is selected and no token is held, and then delegates to a QiniuUpload or
 * SeltanorUpload instance. It registers itself as that backend's listener and forwards each
 * callback to the listener saved for the latest upload. A token response stores the token,
 * schedules it to be cleared later, and may switch the process-wide backend, so the backend for
 * the file is chosen only after the token request completes.
 */
package com.seltanor.common.upload;

import android.content.Context;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IBusinessRequest;
import com.seltanor.common.http.request.OnRequestResultListener;
import com.seltanor.common.log.DebugLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @brief 最外面的一个实现类
 */
class UploadImp implements IUpload, OnUploadListener {

    private static final String TAG = UploadImp.class.getSimpleName();
    private Context mContext;
    private AbsBaseUpload mUpload;
    private OnUploadListener mUploadListener;
    /**
     * 10 × 60 × 1000 = 600,000 ms, which is ten minutes.
     */
    private static final long TOKEN_VALIDIT_TIME = 10 * 60 * 1000;//token的有效时间

    public UploadImp(Context context) {
        // Backends created later receive this application context, whatever kind of context the
        // caller passed in.
        this.mContext = context.getApplicationContext();
    }

    @Override
    public void upload(String filePath, String fileKey, String mimeType) {
        upload(filePath, fileKey, mimeType, null);
    }

    @Override
    public void upload(String filePath, String fileKey, String mimeType, OnUploadListener uploadListener) {
        upload(filePath, null, fileKey, mimeType, uploadListener);
    }

    @Override
    public void upload(String filePath, Map<String, String> params, String fileKey, String mimeType, OnUploadListener uploadListener) {
        // Forwards params, and the space type is always "public".
        upload(filePath, params, fileKey, mimeType, "public", uploadListener);
    }

    @Override
    public void upload(String filePath, Map<String, String> params, String fileKey, String mimeType, String serverType, OnUploadListener uploadListener) {
        // An empty path or a missing file fails at once with code 80000000 and a null server,
        // before any listener is stored or any network call is made.
        if (TextUtils.isEmpty(filePath)) {
            if (uploadListener != null) {
                uploadListener.onUploadError(80000000, "文件不存在", null);
            }
            return;
        } else {
            File file = new File(filePath);
            if (file == null || !file.exists()) {
                if (uploadListener != null) {
                    uploadListener.onUploadError(80000000, "文件不存在", null);
                }
                return;
            }
        }
        // Stored only after validation passes. A later upload on this object replaces it, so
        // callbacks from an earlier transfer reach the newest listener.
        this.mUploadListener = uploadListener;
        // A token is needed only for Qiniu. When LOCAL is selected, or a token is still held, the
        // upload starts straight away.
        if (UploadServer.QINIU.equals(SeltanorUploadManager.getUploadServer()) && TextUtils.isEmpty(SeltanorUploadManager.getToken())) {
            requestForToken(filePath, params, fileKey, mimeType, serverType);
        } else {
            //不需要请求，或者已经请求过了。
            getUploadEntity(SeltanorUploadManager.getUploadServer()).upload(filePath, params, fileKey, mimeType, serverType, this);
        }
    }

    @Override
    public void cancelUpload() {
        // Cancels through the backend for the currently selected server, which is the cached
        // instance while that setting has not changed.
        getUploadEntity(SeltanorUploadManager.getUploadServer()).cancelUpload();
    }

    /**
     * 处理请求token的返回值
     */
    private void filtTokenResult(JSONObject result) {
        //data: {token: "==",server:"qiniu"}
        try {
            // A missing "data" object or a bad value lands in the catch and is only logged. The
            // caller still goes on to upload with whatever token and server are set at that point.
            JSONObject jsonObject = result.getJSONObject("data");
            if (jsonObject.has("token")) {
                String token = jsonObject.getString("token");
                DebugLog.w(TAG, "token received");
                SeltanorUploadManager.setToken(token);
                // The clearing task runs on the Timer's own background thread after 600,000 ms,
                // and after that the next Qiniu upload requests a fresh token.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        SeltanorUploadManager.setToken(null);
                        DebugLog.w(TAG, "token time is over");
                    }
                }, TOKEN_VALIDIT_TIME);
            }
            if (jsonObject.has("server")) {
                String server = jsonObject.getString("server");
                DebugLog.w(TAG, "server = " + server);
                // Any value other than UploadServer.QINIU.toString() selects LOCAL, and when
                // "server" is absent the current setting is kept.
                if (UploadServer.QINIU.toString().equals(server)) {
                    SeltanorUploadManager.setUploadServer(UploadServer.QINIU);
                } else {
                    SeltanorUploadManager.setUploadServer(UploadServer.LOCAL);
                }
            }
        } catch (Exception e) {
            DebugLog.w(TAG, "", e);
        }
    }

    /**
     * 获取管理类
     */
    private AbsBaseUpload getUploadEntity(UploadServer uploadServer) {
        // One backend is cached and reused while the selected server stays the same. Switching the
        // server replaces it with a new instance of the other type.
        if (UploadServer.QINIU.equals(uploadServer)) {
            if (mUpload == null) {
                this.mUpload = new QiniuUpload(mContext);
            } else if (!(mUpload instanceof QiniuUpload)) {
                this.mUpload = new QiniuUpload(mContext);
            }
        } else if (mUpload == null) {
            this.mUpload = new SeltanorUpload(mContext);
        } else if (!(mUpload instanceof SeltanorUpload)) {
            this.mUpload = new SeltanorUpload(mContext);
        }
        return mUpload;
    }

    @Override
    public void onUploadComplete(String uploadUrl, UploadServer uploadServer) {
        if (mUploadListener != null) {
            mUploadListener.onUploadComplete(uploadUrl, uploadServer);
        }
    }

    @Override
    public void onUploadError(int errorCode, String des, UploadServer uploadServer) {
        if (mUploadListener != null) {
            mUploadListener.onUploadError(errorCode, des, uploadServer);
        }

    }

    @Override
    public void onLoadProgress(int progress) {
        if (mUploadListener != null) {
            mUploadListener.onLoadProgress(progress);
        }
    }

    /**
     * 请求token
     */
    private void requestForToken(final String filePath, final Map<String, String> params, final String fileKey, final String mimeType, final String spaceType) {
        Map<String, String> serverParams = new HashMap<>();
        // The space type is sent to the token endpoint as the "bucket" parameter.
        serverParams.put("bucket", spaceType);
        RequestManager.getRequest(mContext).startRequest(SeltanorUploadManager.getTokenRequestUrl(), serverParams, new OnRequestResultListener() {
            @Override
            public void onResult(JSONObject result) {
                DebugLog.w(TAG, "result = " + result);
                filtTokenResult(result);
                // Runs only after the token result has been applied, so the backend chosen here
                // reflects any "server" value the response carried.
                getUploadEntity(SeltanorUploadManager.getUploadServer()).upload(filePath, params, fileKey, mimeType, spaceType, UploadImp.this);
            }

            @Override
            public void onError(int errorCode, String des) {
                if (mUploadListener != null) {
                    // A failed token request is reported with the request's own code and text and
                    // a null server, and the file is not uploaded.
                    mUploadListener.onUploadError(errorCode, des, null);
                }
            }

            @Override
            public void onPreHandle(IBusinessRequest businessRequest) {

            }
        });
    }
}
