/*
 * Implements the update steps that UpdateManager drives. checkUpdate hands the server's update
 * data straight back through the callback. downloadUpdate fetches the package to a fixed file name
 * through SimpleDownloadManager and forwards each download listener event to a DownloadCallback.
 * installUpdate hands the file in the download directory to ApkInstaller. One lazily created
 * instance is shared, and UpdateManager keeps it after its first check.
 */
package com.seldalor.activity;

import android.content.Context;

import com.seltanor.common.download.simple.DownloadFile;
import com.seltanor.common.download.simple.IDownload;
import com.seltanor.common.download.simple.ISimpleDownloadListener;
import com.seltanor.common.download.simple.SimpleDownloadManager;
import com.seldalor.config.entity.UpdateVersionData;

import java.io.File;

class ApkUpdater extends UpdateChecker {
    final private static String TAG = ApkUpdater.class.getSimpleName();
    private static ApkUpdater instance;

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static ApkUpdater getInstance() {
        if (instance == null) {
            instance = new ApkUpdater();
        }
        return instance;
    }

    /**
     * No check of its own is made: the data is returned synchronously, so
     * UpdateManager.handleDecision runs before this method returns and decides purely on the
     * server's decision field.
     */
    @Override
    protected void checkUpdate(Context context, UpdateVersionData updateVersionData, CheckCallback callback) {
        final UpdateVersionData finalUpdateVersionData = updateVersionData;
        callback.onCheckComplete(finalUpdateVersionData);
    }

    @Override
    protected void downloadUpdate(final Context context, final UpdateVersionData updateVersionData, final DownloadCallback callback) {
        String url = updateVersionData.getUrl();
        DownloadFile file = SimpleDownloadManager.getInstance(context).getDownloadFile(url);
        // If the download manager already tracks this URL in state 1, only a waiting toast is
        // shown, so a second call for the same URL in that state does not start another download.
        if (file != null && file.getState() == 1) {
            ToastUtils.showToast(R.string.downwaiting);
        } else {
            ToastUtils.showToast(R.string.addDownload);
            // The notification is built here, before the download starts; the later
            // onDownloadStarted path calls this again, which does nothing while UpdateManager's
            // notification manager is still set.
            UpdateManager.getInstance().showDownloadNotification(context, true);

            // The file name is fixed and installUpdate looks for exactly that name in the default
            // directory, so the two must change together.
            SimpleDownloadManager.getInstance(context).startDownload(url, "haimi.apk",
                    new ISimpleDownloadListener() {
                        @Override
                        public void onStart(int f_id) {
                            if (callback != null) {
                                callback.onDownloadStarted(true);
                            }
                        }

                        @Override
                        public void onProgress(int f_id, long total, long current, int progress) {
                            if (callback != null) {
                                callback.onDownloadProgress(progress, current, total);
                            }
                        }

                        @Override
                        public void onDownloadFailed(int f_id, int errorID, String strInfo) {
                            if (callback != null) {
                                // Both terminal events end with onDownloadFinished, which is where
                                // UpdateManager clears its updating flag.
                                callback.onDownloadFailed(null, strInfo, errorID);
                                callback.onDownloadFinished();
                            }
                        }

                        @Override
                        public void onDownloadComplete(int f_id) {
                            if (callback != null) {
                                // No path is reported here; installUpdate rebuilds it from the
                                // default directory and the fixed file name.
                                callback.onDownloadComplete(null);
                                callback.onDownloadFinished();
                            }
                        }

                        @Override
                        public void onCreateDownload(IDownload download) {
                            if (callback != null) {
                                // Passes the download handle up so UpdateManager's cancel
                                // broadcast can stop this download.
                                callback.onDownloadCreated(download);
                            }
                        }
                    });
        }
    }

    @Override
    protected void installUpdate(Context context, String apkPath) {
        final File apkFile = new File(SimpleDownloadManager.getInstance(context).getDefaultPath() + "/haimi.apk");
        // When the file is missing, nothing is installed and no error is reported.
        if (apkFile.exists()) {
            ApkInstaller.installApk(context, apkFile);
        }
    }

}
