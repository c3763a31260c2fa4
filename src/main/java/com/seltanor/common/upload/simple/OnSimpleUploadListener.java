/*
 * Both end callbacks carry the HTTP status code alongside the server's JSON body.
 */
package com.seltanor.common.upload.simple;

import org.json.JSONObject;

/**
 * 上传结果回调，返回服务端的JSON
 */
public interface OnSimpleUploadListener {

    void onLoadProgress(int progress);

    void onUploadComplete(int statusCode, JSONObject response);

    void onUploadError(int statusCode, JSONObject errorResponse);
}
