/*
 * Reacts to the system download-complete broadcast. When the finished download's id matches the id
 * saved under "downloadId", it queries DownloadManager for that download's successful record,
 * turns its local URI into a File and hands it to ApkInstaller.install. The saved id is cleared
 * after that hand-off, or when it cannot be parsed, so later broadcasts for it do nothing.
 */
package com.seldalor.config;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.seldalor.activity.ApkInstaller;
import com.seldalor.activity.SettingsStore;

import java.io.File;

public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //这里可以取得下载的id，这样就可以知道哪个文件下载完成了。适用与多个下载任务的监听
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            String downLoadId = SettingsStore.getInstance().getString("downloadId");
            if (null != downLoadId) {
                long downloadId;
                try {
                    downloadId = Long.parseLong(SettingsStore.getInstance().getString("downloadId"));
                } catch (Exception e) {
                    // An unparsable saved id is dropped, so later broadcasts skip it instead of
                    // failing the same parse again.
                    SettingsStore.getInstance().removeSetting("downloadId");
                    return;
                }

                // Broadcasts for other downloads carry other ids, or -1 when the extra is absent,
                // so they are ignored and the saved id is kept.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == id) {
                    DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    // Filtering on STATUS_SUCCESSFUL leaves the cursor empty for a failed
                    // download, so nothing is installed and the saved id stays.
                    query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
                    Cursor c = dManager.query(query);

                    if (c.moveToFirst()) {
                        int fileUriIdx = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                        String fileUri = c.getString(fileUriIdx);

                        System.out.println("======" + "文件名称" + "=====" + fileUri);
                        File file = new File(fileUri.replace("file://", ""));
                        ApkInstaller.install(context, file);
                        SettingsStore.getInstance().removeSetting("downloadId");
                    }

                }

            }

        }
    }

}
