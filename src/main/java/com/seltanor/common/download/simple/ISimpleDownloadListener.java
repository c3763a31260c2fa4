/*
 * Callbacks for one download's life: the task on creation, then start, progress with total and
 * current bytes, and completion or failure with an error id.
 */
package com.seltanor.common.download.simple;

/**
 * 下载过程回调；f_id为任务编号
 */
public interface ISimpleDownloadListener {

    void onCreateDownload(IDownload download);

    void onStart(int f_id);

    void onProgress(int f_id, long total, long current, int progress);

    void onDownloadComplete(int f_id);

    void onDownloadFailed(int f_id, int errorID, String strInfo);
}
