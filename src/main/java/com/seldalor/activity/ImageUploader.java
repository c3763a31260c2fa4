/*
 * Uploads batches of local images one picture at a time, compressing large ones first, and reports
 * through UploadCallback per batch and UploadSingleCallback per picture. Batches wait in a FIFO
 * queue; enqueue starts the chain only when none is running, and uploadNext pulls the next batch
 * whenever one ends. uploadPictures handles one picture and is called again from the upload
 * listener, so pictures go in list order and each is tried once. A picture counts as uploaded once
 * UploadInfo has swapped its path for an http URL.
 */
package com.seldalor.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.ImageUtil;
import com.seltanor.common.upload.SeltanorUploadManager;
import com.seltanor.common.upload.IUpload;
import com.seltanor.common.upload.OnUploadListener;
import com.seltanor.common.upload.UploadServer;
import com.seldalor.album.upload.UploadMode;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.List;

public class ImageUploader {
    private final String tag = getClass().getSimpleName();
    private Context context;
    private IUpload uploadEntity;
    /**
     * Per-side limit in pixels: maxLowPixels is 720 * 720 = 518400 and maxPixels is 1440 * 1440 =
     * 2073600; maxPixels is also the target passed to the compressor.
     */
    private final int maxSideLength = 720; // 允许的矩形长宽
    private final int maxLowPixels = (int) (maxSideLength * maxSideLength * 1.0);// 单张图片的最大分辨率
    private final int maxPixels = (maxSideLength * 2) * (maxSideLength * 2);// 单张图片的最大分辨率
    /**
     * Set when a batch starts and cleared only when uploadNext finds the queue empty, so a second
     * enqueue does not start a parallel chain.
     */
    private boolean uploading;

    private ArrayDeque<UploadInfo> uploadQueue;

    public ImageUploader(Context context) {
        this.context = context.getApplicationContext();
        uploadQueue = new ArrayDeque<UploadInfo>();
    }

    public void upload(List<String> locPaths, UploadMode uploadMode, UploadCallback onUploadCallback,
            UploadSingleCallback onUploadSingleCallback) {
        // onUploadSingleCallback may be null; a missing path list or batch callback drops the
        // request with only a warning.
        if (locPaths == null || locPaths.isEmpty() || onUploadCallback == null) {
            DebugLog.w(tag, "locPaths or onUploadCallback invalidate, please check");
            return;
        }
        UploadInfo uploadData = new UploadInfo();
        uploadData.setPicturePaths(locPaths);
        // A null mode falls back to LINEAR_MODE, which moves on after a failed picture.
        uploadData.setUploadMode(uploadMode == null ? UploadMode.LINEAR_MODE : uploadMode);
        uploadData.setUploadCallback(onUploadCallback);
        uploadData.setSingleCallback(onUploadSingleCallback);

        enqueue(uploadData);
    }

    public void enqueue(UploadInfo uploadData) {
        if (uploadData == null || uploadData.getPicturePaths() == null || uploadData.getPicturePaths().isEmpty()
                || uploadData.getUploadCallback() == null) {
            DebugLog.w(tag, "uploadInfo invalidate, please check the uploadInfo...");
            return;
        }
        uploadQueue.add(uploadData);
        // The running chain will poll this batch after its current one ends.
        if (uploading) {
            DebugLog.i(tag, "upload thread is running");
            return;
        }

        uploading = true;
        uploadNext();
    }

    private void uploadNext() {
        UploadInfo uploadInfo = uploadQueue.poll();
        // Queue drained: clearing the flag lets the next enqueue restart the chain.
        if (uploadInfo == null) {
            uploading = false;
            return;
        }

        uploadInfo.getUploadCallback().onStart();
        uploadPictures(uploadInfo);
    }

    private void uploadPictures(final UploadInfo uploadInfo) {
        final List<String> locPaths = uploadInfo.getFailedPaths();
        // Every slot is already an http URL, e.g. three pictures all uploaded, so the batch
        // succeeds with those URLs.
        if (locPaths.isEmpty()) {
            //全部上传成功
            uploadInfo.getUploadCallback().onComplete(uploadInfo.getSuccessUrls());
            uploadNext();
            return;
        }

        final String originalUrl = uploadInfo.nextPendingPath();
        // Each picture has been tried once and at least one is still local, so the batch ends in
        // onError with both the failed paths and the uploaded URLs.
        if (TextUtils.isEmpty(originalUrl)) {
            //上传结束
            uploadInfo.getUploadCallback().onError(locPaths, uploadInfo.getSuccessUrls());
            uploadNext();
            return;
        }

        String localUrl = originalUrl;
        if (isNeedCompress(originalUrl)) {
            // Compression may yield a different file; originalUrl stays the key for index lookups
            // and for the later replacePath.
            localUrl = ImageCompressor.compressImage(originalUrl, true, maxPixels);
        }

        if (TextUtils.isEmpty(localUrl)) {
            // A failed compression is reported for this picture with code 1010; its slot stays
            // local, so it counts as failed, and the next picture is tried at once.
            final int pictureStart = 1010;
            final String msg = "图片不存在";
            if (uploadInfo.getSingleCallback() != null) {
                int pictureIndex = uploadInfo.getPictureIndex(originalUrl);
                int pictureCount = uploadInfo.getPictureCount();
                uploadInfo.getSingleCallback().onFailure(pictureIndex, pictureCount, pictureStart, msg);
            }
            uploadPictures(uploadInfo);
            DebugLog.w(tag, "upload localUrl is empty..");
            return;
        }
        if (uploadInfo.getSingleCallback() != null) {
            int pictureIndex = uploadInfo.getPictureIndex(originalUrl);
            int pictureCount = uploadInfo.getPictureCount();
            uploadInfo.getSingleCallback().onStart(pictureIndex, pictureCount);
        }

        // A fresh upload entity is fetched for every picture and stored in the field, replacing
        // the previous one.
        uploadEntity = SeltanorUploadManager.getUploadEntity(context);
        uploadEntity.upload(localUrl, null, "image/jpeg", new OnUploadListener() {
            @Override
            public void onLoadProgress(int progress) {
                if (uploadInfo.getSingleCallback() != null) {
                    int pictureIndex = uploadInfo.getPictureIndex(originalUrl);
                    int pictureCount = uploadInfo.getPictureCount();
                    uploadInfo.getSingleCallback().onProgress(pictureIndex, pictureCount, progress);
                }
            }

            @Override
            public void onUploadComplete(String httpUrl, UploadServer uploadServer) {
                if (uploadInfo.getSingleCallback() != null) {
                    int pictureIndex = uploadInfo.getPictureIndex(originalUrl);
                    int pictureCount = uploadInfo.getPictureCount();
                    // onSuccess must fire before replacePath: after the swap originalUrl is no
                    // longer in picturePaths and getPictureIndex would return 0.
                    uploadInfo.getSingleCallback().onSuccess(pictureIndex, pictureCount, originalUrl, httpUrl);
                }
                uploadInfo.replacePath(originalUrl, httpUrl);
                uploadPictures(uploadInfo);
            }

            @Override
            public void onUploadError(int errorCode, String message, UploadServer uploadServer) {
                if (uploadInfo.getSingleCallback() != null) {
                    int pictureIndex = uploadInfo.getPictureIndex(originalUrl);
                    int pictureCount = uploadInfo.getPictureCount();
                    uploadInfo.getSingleCallback().onFailure(pictureIndex, pictureCount, errorCode, message);
                }

                // LINEAR_LIMIT_MODE ends the batch at its first failure and leaves the remaining
                // pending pictures unsent; any other mode goes on to the next picture.
                if (UploadMode.LINEAR_LIMIT_MODE.equals(uploadInfo.getUploadMode())) {
                    //Break at first failure
                    uploadInfo.getUploadCallback().onError(uploadInfo.getFailedPaths(), uploadInfo.getSuccessUrls());
                    uploadNext();
                } else {
                    uploadPictures(uploadInfo);
                }
            }
        });

    }

    /**
     * Decides from the image bounds alone, with S = 720: both sides at least S compresses (720x720
     * yes); both at most S does not (700x500 no); narrower than S but taller compresses above
     * maxPixels (700x3000 = 2100000 yes); wider than S but lower compresses above maxLowPixels
     * (1000x600 = 600000 yes). Files ImageUtil rejects and read errors return false.
     */
    public boolean isNeedCompress(String srcPath) {
        if (!ImageUtil.isImgAbleToUpload(srcPath)) {
            DebugLog.i(tag, "isImgAbleToUpload = false, isNeedCompress = false");
            return false;
        }
        // 单边大于maxSideLength 完成压缩
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(srcPath);
            FileDescriptor fd = fis.getFD();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            // Bounds-only decode fills outWidth and outHeight without allocating pixels; if the
            // bounds cannot be read they are -1, which lands in the both-small branch.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, opts);

            DebugLog.i(tag, "width = " + opts.outWidth + ", height = " + opts.outHeight);
            if (opts.outWidth >= maxSideLength && opts.outHeight >= maxSideLength) {
                DebugLog.i(tag, "isNeedCompress = true");
                return true;
            }
            if (opts.outWidth <= maxSideLength && opts.outHeight <= maxSideLength) {
                DebugLog.i(tag, "isNeedCompress = false");
                return false;
            }
            if (opts.outWidth <= maxSideLength && opts.outHeight >= maxSideLength) {
                DebugLog.i(tag, "isNeedCompress = " + (opts.outWidth * opts.outHeight > maxPixels));
                return opts.outWidth * opts.outHeight > maxPixels;
            }
            if (opts.outWidth >= maxSideLength && opts.outHeight <= maxSideLength) {
                DebugLog.i(tag, "isNeedCompress = " + (opts.outWidth * opts.outHeight > maxLowPixels));
                return opts.outWidth * opts.outHeight > maxLowPixels;
            }
            DebugLog.i(tag, "isNeedCompress = true");
            return true;
        } catch (Exception e) {
            DebugLog.e(tag, "读取文件出错");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {

                }
            }
        }
        DebugLog.i(tag, "isImgAbleToUpload = false, isNeedCompress = false");
        return false;
    }

}
