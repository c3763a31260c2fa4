/*
 * Downloads one URL over HTTP GET on its own thread into a ".tmp" file in the app's download
 * directory, then renames it to the final name and reports each outcome to an optional listener.
 * startDownload must be called first: it reports onCreateDownload, refuses a URL the shared
 * manager holds in state 1, prepares an empty temporary file, and only then starts the thread. run
 * registers the record with the manager, streams the body, saves the record through the DAO after
 * each chunk and reports progress at most once a second. cancelDownload clears the loop flag so
 * run stops after its current read.
 */
package com.seltanor.common.download.simple;

import android.content.Context;
import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DownloadImp extends Thread implements IDownload {
    private static final String TAG = DownloadImp.class.getSimpleName();

    /**
     * Record shared with the manager's map and the DAO; run changes its state, downloaded length
     * and total length as it goes.
     */
    private DownloadFile mDownFile = null;
    /**
     * Set to true only once the written length has reached the total length.
     */
    private boolean finish = false;
    /**
     * Holds -1 when the response has no numeric Content-Length header.
     */
    private long mContentLength;
    /**
     * Path the temporary file is renamed to; null until handleStartDownload gets past the
     * duplicate check.
     */
    private String mFinalName;
    /**
     * Stays null if the duplicate check fails, and startDownload uses that null to skip starting
     * the thread.
     */
    private File saveFile;
    private Context mContext;

    private ISimpleDownloadListener mDownloadListener;

    public DownloadImp(Context context, DownloadFile file, ISimpleDownloadListener downlistener) {
        mDownFile = file;
        mContext = context;
        mDownloadListener = downlistener;
        mDownFile = file;
    }

    private void handleStartDownload() {
        try {
            DownloadFile download = SimpleDownloadManager.getInstance(mContext)
                    .getDownloadFile(mDownFile.getDownUrl());
            // State 1 is set by run once a 200 response arrives, so a second task for the same URL
            // gets error 8000003 and never starts its thread.
            if (download != null && download.getState() == 1) {
                if (mDownloadListener != null)
                    mDownloadListener.onDownloadFailed(0, 8000003, "任务正在下载");
            } else {

                String fileName = mDownFile.getName();
                // The temporary and final paths share one directory and differ only by the ".tmp"
                // suffix.
                saveFile = new File(DownloadFileUtil.getFileDownloadDir(mContext) + "/" + fileName + ".tmp");
                mFinalName = DownloadFileUtil.getFileDownloadDir(mContext) + "/" + fileName;

                DownloadFileDao.getInstance(mContext).save(mDownFile);

                DebugLog.d(TAG, "saveFile = " + saveFile);
                if (!saveFile.getParentFile().exists()) {
                    saveFile.getParentFile().mkdirs();
                }
                // An earlier temporary file is deleted so every download writes into an empty
                // file.
                if (saveFile.exists()) {
                    saveFile.delete();
                }
                saveFile.createNewFile();
                DownloadFileDao.getInstance(mContext).delete(mDownFile.getDownUrl());
            }
        } catch (Exception e) {
            // An exception thrown after saveFile is assigned still leaves it non-null, so
            // startDownload goes on to start the thread.
            e.printStackTrace();
        }
    }

    @Override
    public void startDownload() {

        if (mDownloadListener != null)
            mDownloadListener.onCreateDownload(this);
        // Runs on the caller's thread, so the file and DAO work happens before the download thread
        // starts.
        handleStartDownload();
        if (saveFile != null) {
            start();
        }
    }

    /**
     * Loop condition for run; cleared by setFlag, cancelDownload or completion.
     */
    private boolean flag = false;

    public void run() {
        flag = true;
        InputStream inStream = null;
        RandomAccessFile fos = null;

        // Registers the record under its URL, which is what later duplicate checks look up.
        SimpleDownloadManager.getInstance(mContext).addDownloadFile(mDownFile.getDownUrl(),mDownFile);

        if (mDownloadListener != null) {
            mDownloadListener.onStart(0);
        }
        try {
            URL url = new URL(mDownFile.getDownUrl());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept",
                    "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            connection.setRequestProperty("Accept-Language", "zh-CN");
            connection.setRequestProperty("Referer", mDownFile.getDownUrl());
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            connection.setRequestProperty("Connection", "Keep-Alive");

            connection.connect();
            // Any status other than 200 sets state 3 and reports failure without reading the body.
            if (connection.getResponseCode() == 200) {
                mDownFile.setState(1);
                inStream = connection.getInputStream();
                mContentLength = getHeaderFieldLong(connection, "Content-Length", -1);
                mDownFile.setTotalLength(mContentLength);
                byte[] buf = new byte[1024];
                int len;
                // 将目标文件以randomAccessFile方式打开，相当于读写方式
                fos = new RandomAccessFile(saveFile, "rwd");

                // Writing starts at the offset held in the record rather than at the start of the
                // file.
                fos.seek(mDownFile.getDownLength());

                long start = 0;
                while (flag) {
                    len = inStream.read(buf, 0, 1024);
                    // End of stream: the written length must equal the total, or an IOException
                    // sends control to the failure handler.
                    if (len == -1) {
                        // Without Content-Length, the end of the stream gives the total.
                        if (mDownFile.getTotalLength() == -1) {
                            mDownFile.setTotalLength(mDownFile.getDownLength());
                        }
                        if (mDownFile.getDownLength() != mDownFile.getTotalLength()) {
                            throw new IOException("Stream ended before Content-Length");
                        }
                        // Zero length lets the completion branch below run once with an empty
                        // write.
                        len = 0;
                    }

                    // Skips zero-byte reads in mid-stream; passes for real data and for the final
                    // empty pass when lengths match.
                    if (len != 0 || mDownFile.getDownLength() == mDownFile.getTotalLength()) {
                        fos.write(buf, 0, len);
                        mDownFile.setDownLength(mDownFile.getDownLength() + len);

                        // Because start begins at 0, the first chunk always reports. Example: 512
                        // of 2048 bytes gives p = 512 * 100 / 2048 = 25.
                        if (mDownloadListener != null && (System.currentTimeMillis() - start > 1000)) {
                            start = System.currentTimeMillis();
                            int p = (int) (mDownFile.getDownLength() * 100d / mDownFile.getTotalLength());
                            mDownloadListener.onProgress(0, mDownFile.getTotalLength(), mDownFile.getDownLength(), p);
                        }

                        // The record is saved after every chunk, not only at the end.
                        DownloadFileDao.getInstance(mContext).update(mDownFile);
                        if (mDownFile.getDownLength() == mDownFile.getTotalLength()) {
                            mDownFile.setState(2);

                            if (!TextUtils.isEmpty(mFinalName)) {
                                File finalFile = new File(mFinalName);

                                // An existing final file is deleted first so renameTo can take its
                                // name.
                                if (finalFile.exists()) {
                                    finalFile.delete();
                                }
                                if (saveFile.renameTo(finalFile)) {
                                    if (mDownloadListener != null)
                                        mDownloadListener.onDownloadComplete(0);
                                } else {
                                    if (mDownloadListener != null)
                                        mDownloadListener.onDownloadFailed(0, 8000004, "下载重命名出错");
                                }
                            }

                            finish = true;
                            flag = false;
                            break;
                        }
                    }
                }

            } else {
                mDownFile.setState(3);
                if (mDownloadListener != null)
                    mDownloadListener.onDownloadFailed(0, 80000002, "网络连接异常");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A downloaded length of -1 with state 3 marks the failure in the record.
            mDownFile.setDownLength(-1);
            mDownFile.setState(3);
            if (mDownloadListener != null)
                mDownloadListener.onDownloadFailed(0, 80000002, "网络连接异常");
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                // A close failure also sets state 3 and reports failure, even after a completed
                // download.
                mDownFile.setState(3);
                if (mDownloadListener != null) {
                    mDownloadListener.onDownloadFailed(0, 80000002, "网络连接异常");
                }
            }
        }

    }

    public boolean isFinish() {
        return finish;
    }

    public File getSaveFile() {
        return saveFile;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * A missing header makes getHeaderField return null, and parseLong then throws
     * NumberFormatException, so defaultValue is returned.
     */
    public long getHeaderFieldLong(URLConnection conn, String field, long defaultValue) {
        try {
            return Long.parseLong(conn.getHeaderField(field));
        } catch (NumberFormatException e) {
        }
        return defaultValue;
    }

    /**
     * Stops the read loop without any listener callback and leaves the temporary file in place;
     * state 0 is set on the record.
     */
    @Override
    public void cancelDownload() {

        setFlag(false);
        mDownFile.setState(0);
    }

    public DownloadFile getDownloadFile() {
        return mDownFile;
    }
}
