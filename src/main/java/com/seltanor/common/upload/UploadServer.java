/*
 * OnUploadListener reports one of these with every completion or error.
 */
package com.seltanor.common.upload;

/**
 * Where files are uploaded: Qiniu's storage, or the app's own server.
 */
public enum UploadServer {
    QINIU, LOCAL
}
