/*
 * Handles an HttpResult, so one callback serves both HttpClientResult and HttpUrlResult; any
 * Throwable may escape.
 */
package com.seldalor.activity;

public interface ResponseCallback {
    void handleResponse(HttpResult httpResult) throws Throwable;
}
