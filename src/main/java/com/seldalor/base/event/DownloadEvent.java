/*
 * Carries download state changes over the default EventBus. Each static helper builds an event for
 * one download id, fills only the fields its status uses, and posts it. Subscribers should switch
 * on the status, because progress stays 0 and the error message stays null unless the matching
 * helper set them.
 */
package com.seldalor.base.event;

import com.seldalor.activity.BaseEvent;

import de.greenrobot.event.EventBus;

/**
 * 类功能描述: 下载事件
 * <p>
 */
public class DownloadEvent extends BaseEvent {
    private DownloadStatus status;
    private long downloadId;
    private int progress;
    private String errorMsg;

    public DownloadEvent(DownloadStatus dStatus) {
        setStatus(dStatus);
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus dStatus) {
        this.status = dStatus;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Each posted event has exactly one status, and each helper below creates one of them.
     */
    public enum DownloadStatus {
        SUCCESS, PROGRESS, ERROR
    }

    /**
     * Posted with only the id set, so progress is left at 0 rather than 100.
     */
    public static void postSuccess(long dId) {
        DownloadEvent dEvent = new DownloadEvent(DownloadStatus.SUCCESS);
        dEvent.setDownloadId(dId);
        EventBus.getDefault().post(dEvent);
    }

    /**
     * 发送进度消息
     */
    public static void postProgress(long dId, int progress) {
        DownloadEvent dEvent = new DownloadEvent(DownloadStatus.PROGRESS);
        dEvent.setDownloadId(dId);
        dEvent.setProgress(progress);
        EventBus.getDefault().post(dEvent);
    }

    /**
     * 发送错误消息
     */
    public static void postError(long dId, String eMsg) {
        // The error event leaves progress at 0, so only the message describes the failure.
        DownloadEvent dEvent = new DownloadEvent(DownloadStatus.ERROR);
        dEvent.setDownloadId(dId);
        dEvent.setErrorMsg(eMsg);
        EventBus.getDefault().post(dEvent);
    }
}
