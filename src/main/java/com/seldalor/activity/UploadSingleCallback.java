package com.seldalor.activity;

public interface UploadSingleCallback {
    /**
     * pictureIndex is 1-based, and pictureCount is the full batch size including finished
     * pictures.
     */
    void onStart(int pictureIndex, int pictureCount);

    /**
     * On onUpload Image Progress
     *
     * @param pictureIndex    the index of this picture in the picture list to upload
     * @param pictureCount    the count of picture to upload
     * @param uploadProgress  the upload progress of this picture
     */
    void onProgress(int pictureIndex, int pictureCount, int uploadProgress);

    /**
     * on Upload Image Error
     *
     * @param pictureIndex the index of this picture in the picture list to upload
     * @param pictureCount the count of picture to upload
     */
    void onFailure(int pictureIndex, int pictureCount, int errCode, String errMessage);

    /**
     * On Upload Image Success
     *
     * @param pictureIndex the index of this picture in the picture list to upload
     * @param pictureCount the count of picture to upload
     * @param sourceFile   本地地址
     * @param httpUrl      请求成功后返回的地址
     */
    void onSuccess(int pictureIndex, int pictureCount, String sourceFile, String httpUrl);
}
