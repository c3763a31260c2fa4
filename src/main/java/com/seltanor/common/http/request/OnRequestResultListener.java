/*
 * onPreHandle passes the request itself; results arrive as a parsed JSONObject, and errors as a
 * code and a message.
 */
package com.seltanor.common.http.request;

import org.json.JSONObject;

/**
 * 业务请求的结果回调
 */
public interface OnRequestResultListener {

    void onPreHandle(IBusinessRequest request);

    void onResult(JSONObject result);

    void onError(int errorCode, String errorMsg);
}
