/*
 * Each upload overload adds to the one before it: a listener, then extra form params, then a
 * serverType. The listener names the UploadServer used in both its completion and its error
 * callbacks.
 */
package com.seltanor.common.upload;

import java.util.Map;

/**
 * 文件上传
 */
public interface IUpload {

    void upload(String filePath, String fileKey, String mimeType);

    void upload(String filePath, String fileKey, String mimeType, OnUploadListener uploadListener);

    void upload(String filePath, Map<String, String> params, String fileKey, String mimeType,
            OnUploadListener uploadListener);

    void upload(String filePath, Map<String, String> params, String fileKey, String mimeType, String serverType,
            OnUploadListener uploadListener);

    void cancelUpload();
}
