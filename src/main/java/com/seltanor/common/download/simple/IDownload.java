/*
 * A download task that can be started and cancelled; onCreateDownload hands one to the listener.
 */
package com.seltanor.common.download.simple;

/**
 * 一个下载任务
 */
public interface IDownload {

    void startDownload();

    void cancelDownload();
}
