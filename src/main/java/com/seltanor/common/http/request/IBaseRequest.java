/*
 * Business requests get cancelRequest through IBusinessRequest, which extends this interface.
 */
package com.seltanor.common.http.request;

/**
 * 可取消的请求，RequestGroupManager按tag统一取消
 */
public interface IBaseRequest {

    void cancelRequest();
}
