/*
 * Unlike OnRequestResultListener, this listener gets the result unparsed, as the raw response
 * string.
 */
package com.seltanor.common.http.request;

/**
 * 外部请求的结果回调，返回原始字符串
 */
public interface OnRequestExternalListener {

    void onPreHandle(IBusinessRequest request);

    void onResult(String result);

    void onError(int errorCode, String errorMsg);
}
