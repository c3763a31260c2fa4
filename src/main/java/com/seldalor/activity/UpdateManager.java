/*
 * Runs the in-app update flow. checkUpdate claims the updating flag and lets ApkUpdater pass back
 * the server's update data; handleDecision then either drops it or opens UpdateDialogActivity.
 * startDownload, called later, downloads through the same updater and drives a status-bar
 * notification showing progress, failure and a cancel button. The updating flag is the shared
 * guard: it is set when a check starts and cleared when no update is needed, when an automatic
 * recommended check comes too soon, when the download finishes or fails, or when a cancel
 * broadcast stops a created download.
 */
package com.seldalor.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.widget.RemoteViews;

import com.seltanor.common.download.simple.IDownload;
import com.seltanor.common.log.DebugLog;
import com.seldalor.HaitaoApplication;
import com.seldalor.config.entity.UpdateVersionData;
import com.seldalor.config.update.CheckUpdateType;
import com.seldalor.config.update.UpdateDialogActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateManager {
    private static UpdateManager instance;

    private final static String TAG = UpdateManager.class.getSimpleName();
    /**
     * Guards against overlapping checks; ConfigManager also reads it through isUpdating before
     * starting one.
     */
    protected AtomicBoolean updating = new AtomicBoolean(false);

    // 通知栏管理对象
    private NotificationManager notificationManager;
    // 通知栏notification对象
    private Notification notification;

    // 通知栏notificationId
    private int notificationId = 999;
    private IDownload currentDownload;
    private UpdateVersionData latestVersion;
    /**
     * Stays 0 until setLastCheckTime is called, so the first automatic check always passes the
     * 12-hour test.
     */
    private long lastCheckTime;
    /**
     * Set by the first checkUpdate; startDownload does nothing before then.
     */
    private UpdateChecker updater;

    /**
     * Registered when the notification is first built. The cancel button's broadcast removes the
     * notification, and if a download handle has arrived, it cancels the download and clears the
     * updating flag.
     */
    private BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("com.seldalor.activity.action_cancel_download".equals(intent.getAction())) {
                    UpdateManager.this.cancelDownloadNotification();
                    if (currentDownload != null) {
                        currentDownload.cancelDownload();
                        UpdateManager.this.setUpdating(false);
                    }
                }
            }

        }
    };

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void checkUpdate(final Context context, UpdateVersionData updateVersionData, final CheckUpdateType checkUpdateType) {
        // A check already in progress, including an open dialog or a running download, makes this
        // return silently. The flag is set before calling the updater because ApkUpdater answers
        // synchronously and handleDecision may clear the flag within that call.
        if (updating.get()) {
            return;
        }
        updating.set(true);
        if (updater == null) {
            PageHelper.getChannelName(context);
            updater = ApkUpdater.getInstance();
        }
        updater.checkUpdate(context, updateVersionData, new UpdateChecker.CheckCallback() {
            @Override
            public void onCheckComplete(UpdateVersionData finalUpdateVersionData) {
                latestVersion = finalUpdateVersionData;
                handleDecision(context, finalUpdateVersionData, checkUpdateType);
            }
        });
    }

    private void handleDecision(final Context context, UpdateVersionData updateVersionData, CheckUpdateType checkUpdateType) {
        // For decisions 1 and 2 the flag stays set after the dialog opens, and only the download
        // flow or setUpdating clears it.
        switch (updateVersionData.getDecision()) {
            case 0:
                // 不需要升级
                updating.set(false);
                if (checkUpdateType == CheckUpdateType.MAMUALLY) {
                    // 如果是手动更新
                    ToastUtils.showToast(R.string.noNeedUpdateTips);
                }
                break;
            case 1:
                // 推荐升级
                if (checkUpdateType == CheckUpdateType.AUTO) {
                    // 如果自动检查更新（时间间隔为12小时）
                    if (System.currentTimeMillis() - lastCheckTime > 12 * 60 * 60 * 1000) {
                        showUpdateDialog(context, updateVersionData);
                    } else {
                        updating.set(false);
                    }
                } else {
                    showUpdateDialog(context, updateVersionData);
                }
                break;
            case 2:
                //强制升级
                showUpdateDialog(context, updateVersionData);
                break;
        }
    }

    @VisibleForTesting
    private void showUpdateDialog(Context context, UpdateVersionData updateVersionData) {
        Intent dialogIntent = new Intent(context, UpdateDialogActivity.class);
        dialogIntent.putExtra("update_version_detail", updateVersionData);
        context.startActivity(dialogIntent);
    }

    public void startDownload() {
        // Needs a prior checkUpdate to have set both updater and latestVersion; otherwise nothing
        // happens.
        if (updater != null && latestVersion != null) {
            updater.downloadUpdate(HaitaoApplication.getContext(), latestVersion, new UpdateChecker.DownloadCallback() {
                @Override
                public void onDownloadCreated(IDownload download) {
                    currentDownload = download;
                }

                @Override
                public void onDownloadStarted(boolean support) {
                    showDownloadNotification(HaitaoApplication.getContext(), support);
                }

                @Override
                public void onDownloadProgress(int progress, long receivedSize, long totalSize) {
                    DebugLog.d(TAG, "onProgress | progress = " + progress);
                    updateDownloadProgress(HaitaoApplication.getContext(), progress);
                }

                @Override
                public void onDownloadComplete(String apkPath) {
                    DebugLog.d(TAG, "onDownloadComplete");
                    // The notification is removed after install is started, and ApkUpdater skips
                    // the install when the file is missing.
                    updater.installUpdate(HaitaoApplication.getContext(), apkPath);
                    UpdateManager.this.cancelDownloadNotification();
                }

                @Override
                public void onDownloadFailed(Throwable e, String clsName, int statusCode) {
                    DebugLog.d(TAG, "onDownloadFailed | errorCode = " + statusCode);
                    // The failure text replaces the progress text in the same notification, which
                    // is made auto-cancel; onDownloadFinished then clears the updating flag.
                    showDownloadFailedNotification(HaitaoApplication.getContext());
                }

                @Override
                public void onDownloadFinished() {
                    updating.set(false);
                }
            });
        }

    }

    public boolean isUpdating() {
        return updating.get();
    }

    public void setUpdating(boolean isUpdating) {
        updating.set(isUpdating);
    }

    public void setLastCheckTime(long lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }

    /**
     * Requires showDownloadNotification to have run since the last cancelDownloadNotification,
     * because this uses both notification fields directly. The bar's maximum is 100, so progress
     * 40 fills 40 of 100.
     */
    public void updateDownloadProgress(Context context, final int progress) {
        // 需要显示通知栏
        notification.contentView.setTextViewText(R.id.down_tv, context.getString(R.string.update_downloading));
        notificationManager.notify(notificationId, notification);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentView.setProgressBar(R.id.download_pb, 100, progress, false);
    }

    /**
     * Clearing the manager makes the next showDownloadNotification build a fresh notification and
     * register the cancel receiver again.
     */
    public void cancelDownloadNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
        notificationManager = null;
    }

    public void showDownloadNotification(Context context, boolean cancelable) {
        // Only the first call after creation or cancellation builds anything, so repeated calls
        // during one download change nothing.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notification = new Notification(R.drawable.ic_launcher, context.getString(R.string.update_download_start), System.currentTimeMillis());
            notification.contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification);
            notification.contentView.setProgressBar(R.id.download_pb, 100, 0, false);
            if (cancelable) {
                notification.contentView.setInt(R.id.download_cancel, "setVisibility", View.VISIBLE);
            } else {
                notification.contentView.setInt(R.id.download_cancel, "setVisibility", View.INVISIBLE);
            }

            Intent cancelIntent = new Intent("com.seldalor.activity.action_cancel_download");
            // The cancel button sends a broadcast with the action that cancelReceiver listens for.
            notification.contentView.setOnClickPendingIntent(R.id.download_cancel, PendingIntent.getBroadcast(context, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            IntentFilter intentFilter = new IntentFilter("com.seldalor.activity.action_cancel_download");
            context.registerReceiver(cancelReceiver, intentFilter);
        }
    }

    public void showDownloadFailedNotification(Context context) {
        notification.contentView.setTextViewText(R.id.down_tv, context.getString(R.string.update_download_fail));
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }

    public boolean isForceUpdate() {
        DebugLog.d(TAG, "isForceUpdate = " + latestVersion);
        if (latestVersion == null) {
            return false;
        }
        // True only when the last checked data has decision 2, the forced case; false before any
        // check.
        return latestVersion.getDecision() == 2;
    }

}
