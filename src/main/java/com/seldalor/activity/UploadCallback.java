package com.seldalor.activity;

import java.util.List;

public interface UploadCallback {
    /**
     * Called once per batch, before any picture is uploaded.
     */
    void onStart();

    /**
     * Holds all pictures in the original order, each as its stored http URL.
     */
    void onComplete(List<String> picUrls);

    /**
     * on Upload Image Error
     *
     * @param faildPaths 上传失败的路径
     * @param SuccessUrls 上传成功的HTTP路径
     */
    void onError(List<String> faildPaths, List<String> SuccessUrls);

}
