package com.seltanor.common.http.request;

/**
 * 请求结果实体的标记接口，gson解析出的结果类需实现它
 */
public interface IRequestResult {
}
