/*
 * Keeps one process-wide manager that builds download tasks and holds a concurrent map from URL to
 * download record. DownloadImp threads add their records to this map when they start, and new
 * tasks look up the same map to reject a URL that is already downloading.
 */
package com.seltanor.common.download.simple;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public class SimpleDownloadManager {

    public static final String TAG = SimpleDownloadManager.class.getSimpleName();

    /**
     * Built on the first getInstance call and reused afterwards, so the context from that first
     * call is the one kept.
     */
    private static SimpleDownloadManager mInstance;

    private Context mContext;

    private String mDefaultPath;

    /**
     * Keyed by download URL; a second record under the same URL replaces the first.
     */
    private ConcurrentHashMap<String,DownloadFile> mDownloadFiles = new ConcurrentHashMap<String,DownloadFile>();

    private SimpleDownloadManager(Context context){
        mContext = context;
        mDefaultPath = DownloadFileUtil.getFileDownloadDir(context);
    }

    /**
     * Returns a task that has not been started; the caller must call startDownload on it.
     */
    public IDownload getDownload(String url, String name, ISimpleDownloadListener listener){

        DownloadFile downloadFile = new DownloadFile();
        downloadFile.setDownUrl(url);
        downloadFile.setName(name);

        DownloadImp downImp = new DownloadImp(mContext,downloadFile,listener);

        return downImp;
    }

    /**
     * Builds the task and calls its startDownload on the calling thread, which handles the
     * duplicate check and file setup before the download thread starts.
     */
    public void startDownload(String url, String name, ISimpleDownloadListener listener){

        DownloadFile downloadFile = new DownloadFile();
        downloadFile.setDownUrl(url);
        downloadFile.setName(name);

        DownloadImp downImp = new DownloadImp(mContext,downloadFile,listener);

        downImp.startDownload();
    }

    public static SimpleDownloadManager getInstance(Context context){
        if (mInstance == null){
            synchronized (SimpleDownloadManager.class){
                mInstance = new SimpleDownloadManager(context);
            }
        }
        return mInstance;
    }

    /**
     * Called from a download thread's run, which is why the map is concurrent.
     */
    public void addDownloadFile(String url,DownloadFile downloadFile){
        mDownloadFiles.put(url,downloadFile);
    }

    public DownloadFile getDownloadFile(String url){
        return mDownloadFiles.get(url);
    }

    public String getDefaultPath(){
        return mDefaultPath;
    }
}
