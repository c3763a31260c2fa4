/*
 * Unlike IUpload, this interface takes the target url from the caller; the overloads add a
 * listener and then extra form params.
 */
package com.seltanor.common.upload.simple;

import java.util.Map;

/**
 * 上传文件到指定地址
 */
public interface ISimpleUpload {

    void upload(String url, String filePath, String fileKey, String mimeType);

    void upload(String url, String filePath, String fileKey, String mimeType, OnSimpleUploadListener uploadListener);

    void upload(String url, String filePath, Map<String, String> params, String fileKey, String mimeType,
            OnSimpleUploadListener uploadListener);

    void cancelUpload();
}
