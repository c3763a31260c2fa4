/*
 * Appends batches of log lines to a UUID-named .txt file in a SystemDm directory and hands
 * gzip-compressed files to Uploader. Callers get the singleton from getInstance and call write,
 * which posts a LogWriteTask to a dedicated writer thread; the task joins the lines, appends them
 * to the open stream and then runs the upload decision. While uploads are not allowed, the current
 * file is rotated once its byte count reaches the threshold: it is gzipped to a gz- copy and a new
 * file with a fresh header is opened. While they are allowed, every other file in the directory is
 * sent. Directory path, stream and current file are static and shared process-wide.
 */
package com.seldalor.activity;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.analytics.control.Uploader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

/**
 * This class writes log lines to local log files and uploads them.
 */
public class LogFileWriter {

    /**
     * Cached directory path ending in '/'; openFile appends the file name directly, so the
     * trailing slash is required.
     */
    private static String logDir = null;
    private static BufferedOutputStream currentStream = null;
    /**
     * Reused by initForSave(true) when non-blank, and saved through LogFileStore whenever a new
     * name is made.
     */
    private static String currentFileName;
    private static LogFileWriter instance;
    private static File currentFile;
    /**
     * Caches a successful initDir so mkdirs is not retried after success; a failed attempt is
     * retried on the next call.
     */
    boolean dirReady;
    private Context context;
    /**
     * Bytes appended since initForSave last created a new name; it is not reset when an existing
     * name is reopened.
     */
    private long bytesWritten = 0L;
    /**
     * All write tasks run on one WriterThread looper, so batches are written in the order write
     * was called.
     */
    private Handler writeHandler;
    private UploadController controller;

    /**
     * The writer thread is created before initForSave because the header write can reach
     * uploadFile, which passes writeHandler to Uploader.
     */
    private LogFileWriter(Context context, UploadController controller) {
        this.context = context;
        this.controller = controller;
        initWriteThread();
        // The internal fallback is taken only when no directory is cached yet and external storage
        // is not mounted.
        if (logDir == null && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Without external storage the logs go to the app's own files directory.
            logDir = context.getFilesDir().getAbsolutePath() + "/SystemDm/";
        }
        initForSave(true);
    }

    /**
     * Returns the singleton instance of the LogFileWriter.
     */
    public static LogFileWriter getInstance(Context context, UploadController controller) {
        // Double-checked creation; after the first call the context and controller arguments are
        // ignored.
        if (instance == null) {
            synchronized (LogFileWriter.class) {
                if (instance == null) {
                    instance = new LogFileWriter(context, controller);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the absolute log path.
     */
    public static String getLogDir() {
        // Example: with mounted external storage the result is the external root followed by
        // "/SystemDm/"; otherwise the data directory is used.
        if (logDir == null) {
            boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            String rootDir = sdCardExist ? Environment.getExternalStorageDirectory().getAbsolutePath() : Environment.getDataDirectory().getAbsolutePath();
            StringBuilder path = new StringBuilder(rootDir).append('/').append("SystemDm").append('/');
            logDir = path.toString();
        }
        return logDir;
    }

    /**
     * Writes log lines to the local log file asynchronously.
     */
    public void write(ArrayList<String> dmLogs) {
        if (writeHandler == null) {
            initWriteThread();
        }
        // The task keeps the same list object and iterates it later on the writer thread.
        writeHandler.post(new LogWriteTask(dmLogs, this));
    }

    /**
     * The asynchronous logs write tasks.
     */
    class LogWriteTask implements Runnable {
        ArrayList<String> data;
        LogFileWriter owner;

        LogWriteTask(ArrayList<String> data, LogFileWriter owner) {
            this.data = data;
            this.owner = owner;
        }

        /**
         * Fields are cleared after the single run, so a task instance runs only once.
         */
        public void run() {
            owner.writeLogs(data, true);
            data = null;
            owner = null;
        }
    }

    /**
     * Uploads all local log files.
     */
    private void uploadLogDir() {
        uploadDir(getLogDir());
    }

    /**
     * Uploads {@link #currentFile}.
     */
    private void uploadCurrent() {
        // gzipFile deletes the written file, then initForSave(false) closes the old stream and
        // opens a freshly named file with a new header.
        if (isUploadNeeded()) {
            uploadFile(gzipFile(currentFile));
            initForSave(false);
        }
    }

    /**
     * Initializes the log file.
     *
     * @param isFirst If true then {@link #currentFile} will be used.
     *                Otherwise, create one new file {@link #currentFile} for use.
     */
    private boolean initForSave(boolean isFirst) {
        // Returns true only when both storage permissions are granted and a stream was opened;
        // without permissions nothing changes.
        boolean ok = false;
        if (PermissionEntity.hasPermissions(this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            synchronized ("SystemDm") {
                LogUtil.debug("FileHelper initForSave", isFirst + "," + currentFileName);
                if (dirReady || initDir()) {
                    // Closing flushes buffered bytes of the previous file before the stream
                    // reference is replaced.
                    if (currentStream != null) {
                        closeStream(currentStream);
                    }
                    // A new name is made for a rotation or when none exists; with isFirst and a
                    // saved name the same file is reopened, and FileOutputStream without append
                    // truncates it while bytesWritten keeps its old value.
                    if (!isFirst || (currentFileName == null) || "".equals(currentFileName.trim())) {
                        currentFileName = newFileName() + ".txt";
                        bytesWritten = 0L;
                        LogFileStore.saveCurrentFileName(this.context, currentFileName);
                    }
                    if (LogEnvironment.isDebug()) {
                        LogUtil.debug("FileHelper initForSave", isFirst + "," + currentFileName);
                    }
                    currentStream = openFile(getLogDir(), currentFileName);
                }
            }
            // Runs outside the lock; writeHeader checks only currentFile, which openFile sets only
            // when opening succeeds.
            writeHeader();
            ok = currentStream != null;
        }
        return ok;
    }

    /**
     * Creates the log file writing thread and its handler.
     */
    private void initWriteThread() {
        WriterThread textTh = new WriterThread("FileWriter", 4);
        textTh.start();
        writeHandler = new Handler(textTh.getWriterLooper());
    }

    /**
     * Closes a stream.
     */
    private void closeStream(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: if the directory already exists dirReady becomes true without calling mkdirs; if
     * mkdirs fails it stays false.
     */
    private boolean initDir() {
        if (!dirReady) {
            File tmpFile = new File(getLogDir());
            if (!tmpFile.exists()) {
                if (!tmpFile.mkdirs()) {
                    LogUtil.debug("initDir", "!tmpFile.mkdirs()");
                    dirReady = false;
                } else {
                    dirReady = true;
                }
            } else {
                dirReady = true;
            }
        }
        if (LogEnvironment.isDebug()) {
            LogUtil.debug("initDir", "" + dirReady);
        }
        return dirReady;
    }

    /**
     * Creates a new log file for writing.
     */
    private BufferedOutputStream openFile(String dir, String key) {
        // dir must end with '/', as getLogDir provides, because the name is concatenated directly.
        File curSaveFile = new File(dir + key);
        if (LogEnvironment.isDebug()) {
            LogUtil.debug("BufferedOutputStream", "curSaveFile.getAbsolutePath() : " + curSaveFile.getAbsolutePath());
        }
        BufferedOutputStream mBuf = null;
        if (curSaveFile != null) {
            try {
                // On success currentFile is switched to this file; on FileNotFoundException the
                // file is deleted and null is returned, leaving currentFile unchanged.
                FileOutputStream fos = new FileOutputStream(curSaveFile);
                mBuf = new BufferedOutputStream(fos);
                currentFile = curSaveFile;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                curSaveFile.delete();
                LogUtil.debug("BufferedOutputStream", "FileNotFoundException");
            }
        }
        return mBuf;
    }

    /**
     * Uploads a set of files.
     */
    private void uploadDir(String path) {
        File tmpFile = new File(path);
            /**
             * If exist, will upload the other log files.
             */
        if (tmpFile.exists()) {
            // listFiles may return null; uploadFiles treats null like an empty directory.
            File[] dir = tmpFile.listFiles();
            uploadFiles(dir);
        }
    }

    private void uploadFiles(File files[]) {
        if (LogEnvironment.isDebug()) {
            LogUtil.debug("toUpLoadFiles", " file : " + (files == null ? 0 : files.length));
        }
        if (files != null && files.length > 0) {
            LogUtil.debug("toUpLoadFiles", files.length + "");
            for (File curUpLoadFile : files) {
                if (curUpLoadFile.equals(currentFile)) {
                    // The open current file is still being written and is not compressed here.
                    continue;
                }
                String gzipFile = curUpLoadFile.getName();
                // gz- files were compressed earlier but not sent, so they go out as is; other
                // non-empty files are compressed first, and empty ones stay untouched.
                if (gzipFile != null && gzipFile.startsWith("gz-")) {
                    uploadFile(curUpLoadFile);
                } else {
                    if (curUpLoadFile.length() > 0) {
                        uploadFile(gzipFile(curUpLoadFile));
                    }
                }
            }
        }
    }

    /**
     * Generates a new log file name.
     */
    private String newFileName() {
        LogUtil.debug("FileHelper initKeys", "last : " + currentFileName);
        UUID mUUID = UUID.randomUUID();
        return mUUID.toString();
    }

    /**
     * Checks if the log data needs to be uploaded according to the controller state and the amount of data written.
     */
    private boolean isUploadNeeded() {
        boolean bUpload = false;
        // Example: with a threshold of 100000, bytesWritten 100000 already triggers an upload, as
        // does an allowed state regardless of size.
        if (controller.isUploadAllowed() || bytesWritten >= LogEnvironment.getUploadThreshold(this.context)) {
            bUpload = true;
        }
        if (LogEnvironment.isDebug()) {
            LogUtil.info("uploadCheck", LogEnvironment.getUploadThreshold(this.context) + " , dataSize : " + bytesWritten + " : " + bUpload);
        }
        return bUpload;
    }

    /**
     * Uploads a log file.
     */
    private void uploadFile(File gzipFile) {
        if (LogEnvironment.isDebug()) {
            LogUtil.debug("FileHelper toUpLoad", " file : " + gzipFile.getAbsolutePath());
        }
        // When not allowed, the gz- file stays in the directory and a later uploadDir sends it.
        boolean isCanUpLoad = controller.isUploadAllowed();
        LogUtil.debug("FileHelper toUpLoad", "isTeminated: " + isCanUpLoad);
        if (isCanUpLoad) {
            Uploader.upload(context, gzipFile, writeHandler);
        }
    }

    /**
     * Writes the log data to file.
     */
    private void writeLogs(ArrayList<String> dmLogs, boolean withUpload) {
        // Example: ["a", "b"] becomes "a\r\nb\r\n", 6 bytes in the platform default charset.
        byte[] mData = null;
        StringBuffer msgStr = new StringBuffer();
        // The lock covers only building the text; the write itself is serialized by writeData's
        // class lock.
        synchronized ("SystemDm") {
            LogUtil.debug("FileHelper", " toWrite : " + currentFileName);
            try {
                for (String log : dmLogs) {
                    msgStr.append(log + "\r\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mData = msgStr.toString().getBytes();
        writeData(mData, withUpload);
    }

    /**
     * Writes the header the file.
     */
    private void writeHeader() {
        if (currentFile == null) {
            LogUtil.error("writeFirstData", "curSaveFile == null !");
        } else {
            // One comma-joined line of headers in fixed order, written with withUpload false so it
            // does not trigger rotation.
            StringBuffer mStringBuffer = new StringBuffer();
            mStringBuffer.append(LogEnvironment.getAppHeader(context));
            mStringBuffer.append("," + LogEnvironment.getSystemHeader());
            mStringBuffer.append("," + LogEnvironment.getDeviceHeader());
            mStringBuffer.append("," + LogEnvironment.getVersionHeader());
            mStringBuffer.append("," + LogEnvironment.getContextHeader(this.context));
            mStringBuffer.append("," + UploadController.getHeaderInfo());
            ArrayList<String> dmLogs = new ArrayList<String>();
            dmLogs.add(mStringBuffer.toString());
            writeLogs(dmLogs, false);
        }
    }

    /**
     * Writes the content to the file.
     */
    private void writeData(byte[] data, boolean withUpload) {
        // The write and the upload decision run under one lock, so a rotation cannot interleave
        // with another batch.
        synchronized (LogFileWriter.class) {
            if (currentFile == null) {
                LogUtil.debug("writeDataToFile", "curSaveFile == null !");
                // Opens a file lazily when none exists yet, such as when permissions were missing
                // earlier.
                initForSave(true);
            }
            try {
                if (data == null || data.length == 0) {
                    LogUtil.debug("writeDataToFile", "data == null || data.length == 0!");
                } else if (currentStream == null) {
                    LogUtil.debug("writeDataToFile", "currentStream == null !");
                } else {
                    currentStream.write(data, 0, data.length);
                    // Flushing after each batch puts the bytes in the file before any later gzip
                    // reads it.
                    currentStream.flush();
                    // Counted only after a successful write, so failed or skipped batches do not
                    // move toward the threshold.
                    bytesWritten += data.length;
                }
            } catch (IOException e) {
                LogUtil.error("writeDataToFile", e.toString());
            } finally {
                // The finally block runs even when the write was skipped or failed.
                if (controller.isUploadAllowed()) {
                    uploadLogDir();
                } else if (withUpload) {
                    uploadCurrent();
                }
            }
        }
    }

    /**
     * Compress the log file using Gzip.
     */
    private File gzipFile(File file) {
        // Example: "/d/SystemDm/abc.txt" compresses to "/d/SystemDm/gz-abc.txt"; the original is
        // deleted only after both streams close without exception, and the target File is returned
        // either way.
        File resultFile = null;
        if (file != null) {
            byte[] buffer = new byte[1024];
            String filePath = file.getAbsolutePath();
            LogUtil.debug("gzip", "filePath: " + filePath);
            int index = filePath.lastIndexOf("/") + 1;
            String ext = filePath.substring(index);
            String gzipFileName = filePath.substring(0, index) + "gz-" + ext;
            resultFile = new File(gzipFileName);
            LogUtil.debug("gzip", "fileName: " + gzipFileName);
            try {
                FileInputStream fis = new FileInputStream(file);
                GZIPOutputStream gos = new GZIPOutputStream(new FileOutputStream(resultFile));
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    gos.write(buffer, 0, len);
                }
                if (fis != null) {
                    fis.close();
                }
                if (gos != null) {
                    gos.close();
                }
                file.delete();
            } catch (FileNotFoundException e) {
                LogUtil.error("gzipFile", e.toString());
            } catch (IOException e) {
                LogUtil.error("gzipFile", e.toString());
            }
        }
        return resultFile;
    }

}
