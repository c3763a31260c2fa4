/*
 * Shared base for upload backends. It holds the context passed to the constructor. Subclasses
 * store the per-call file path, key, MIME type, extra params and listener through initParams
 * before starting a transfer, and read them back through the getters.
 */
package com.seltanor.common.upload;

import android.content.Context;

import java.util.Map;

/**
 * @brief 上传基类
 */

abstract class AbsBaseUpload implements IUpload {

    protected String mFileKey;
    protected String mFilePath;
    protected String mMimeType;
    protected OnUploadListener mUploadListener;
    protected Map<String, String> mParams;
    protected Context mContext;

    public AbsBaseUpload(Context context) {
        this.mContext = context;
    }

    /**
     * Every field is overwritten on each call, so one instance only remembers its latest upload.
     */
    protected void initParams(String filePath, Map<String, String> params, String fileKey, String mimeType, OnUploadListener uploadListener) {
        mFilePath = filePath;
        mFileKey = fileKey;
        mMimeType = mimeType;
        mParams = params;
        mUploadListener = uploadListener;
    }

    public String getFileKey() {
        return mFileKey;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

}
