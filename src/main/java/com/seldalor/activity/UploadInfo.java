/*
 * Holds one upload batch and tracks progress by rewriting picturePaths in place: a slot still
 * holding a local path is pending or failed, and a slot holding an http URL is uploaded.
 * pendingPaths is a one-time copy made on the first nextPendingPath call, so each picture is
 * handed out once however picturePaths changes later.
 */
package com.seldalor.activity;

import com.seldalor.album.upload.UploadMode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class UploadInfo {
    private List<String> picturePaths;
    private ArrayDeque<String> pendingPaths;
    private UploadMode uploadMode;
    private UploadCallback uploadCallback;
    private UploadSingleCallback singleCallback;

    public List<String> getPicturePaths() {
        return picturePaths;
    }

    /**
     * The list is stored by reference, so replacePath writes uploaded URLs into the caller's own
     * list.
     */
    public void setPicturePaths(List<String> picturePaths) {
        this.picturePaths = picturePaths;
    }

    public UploadMode getUploadMode() {
        return uploadMode;
    }

    public void setUploadMode(UploadMode uploadMode) {
        this.uploadMode = uploadMode;
    }

    public UploadCallback getUploadCallback() {
        return uploadCallback;
    }

    public void setUploadCallback(UploadCallback onUploadCallback) {
        this.uploadCallback = onUploadCallback;
    }

    public UploadSingleCallback getSingleCallback() {
        return singleCallback;
    }

    public void setSingleCallback(UploadSingleCallback onUploadSingleCallback) {
        this.singleCallback = onUploadSingleCallback;
    }

    public String nextPendingPath() {
        if (pendingPaths == null) {
            pendingPaths = new ArrayDeque<String>();
            if (picturePaths != null) {
                pendingPaths.addAll(picturePaths);
            }
        }

        return pendingPaths.poll();
    }

    public int getPictureIndex(String locPath) {
        // 1-based position: the first picture gives 1, a path no longer in the list, such as one
        // already replaced, gives 0, and duplicate paths all report the first match.
        return picturePaths.indexOf(locPath) + 1;
    }

    public int getPictureCount() {
        return picturePaths.size();
    }

    public void replacePath(String oldPath, String newPath) {
        // Only the first slot equal to oldPath is replaced, and it receives whatever
        // ImageUtils.appendImageSize builds from both paths.
        if (picturePaths.contains(oldPath)) {
            int index = picturePaths.indexOf(oldPath);
            String resultPath = ImageUtils.appendImageSize(oldPath, newPath);
            picturePaths.set(index, resultPath);
        }
    }

    public List<String> getFailedPaths() {
        List<String> failPath = new ArrayList<String>();
        for (String pic : picturePaths) {
            // Anything not starting with http, including null, counts as failed, so a batch passed
            // in already as URLs is reported complete without any upload.
            if (pic == null || !pic.startsWith("http")) {
                failPath.add(pic);
            }
        }
        return failPath;
    }

    public List<String> getSuccessUrls() {
        List<String> successUrls = new ArrayList<String>();
        for (String pic : picturePaths) {
            if (pic != null && pic.startsWith("http")) {
                successUrls.add(pic);
            }
        }
        return successUrls;
    }

    @Override
    public String toString() {
        return "UploadData [mPicturePaths=" + picturePaths + ", mUploadMode=" + uploadMode + ", mOnUploadCallback="
                + uploadCallback + ", mOnUploadSingleCallback=" + singleCallback + "]";
    }

}
