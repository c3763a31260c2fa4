/*
 * Both end callbacks say which UploadServer handled the file; progress arrives as an int.
 */
package com.seltanor.common.upload;

/**
 * 上传结果回调
 */
public interface OnUploadListener {

    void onUploadComplete(String uploadUrl, UploadServer uploadServer);

    void onUploadError(int errorCode, String des, UploadServer uploadServer);

    void onLoadProgress(int progress);
}
