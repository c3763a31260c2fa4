/*
 * Chosen per request through IBusinessRequest.setEncrytype: no encryption, or Base64.
 */
package com.seltanor.common.http.request;

/**
 * 请求内容的加密方式
 */
public enum EncryptType {
    ENCRYPT_NULL, ENCRYPT_BASE64
}
