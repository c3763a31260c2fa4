/*
 * Defines the three steps UpdateManager calls in order: check, download and install. It also
 * defines the callbacks through which check results and download events flow back.
 */
package com.seldalor.activity;

import android.content.Context;

import com.seltanor.common.download.simple.IDownload;
import com.seldalor.config.entity.UpdateVersionData;

abstract class UpdateChecker {

    public interface CheckCallback {
        void onCheckComplete(UpdateVersionData updateVersionData);
    }

    /**
     * ApkUpdater calls onDownloadFinished after both completion and failure, and UpdateManager
     * clears its updating flag only there.
     */
    public interface DownloadCallback {
        void onDownloadCreated(IDownload download);

        void onDownloadStarted(boolean support);

        void onDownloadProgress(int progress, long receivedSize, long totalSize);

        void onDownloadComplete(String apkPath);

        void onDownloadFailed(Throwable e, String clsName, int statusCode);

        void onDownloadFinished();
    }


    protected abstract void checkUpdate(Context context, UpdateVersionData updateVersionData, CheckCallback callback);

    protected abstract void downloadUpdate(Context context, UpdateVersionData updateVersionData, DownloadCallback downloadCallback);

    protected abstract void installUpdate(Context context, String apkPath);
}
