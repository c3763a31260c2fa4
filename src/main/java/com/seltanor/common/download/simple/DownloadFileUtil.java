/*
 * Chooses the folder downloads are written to, falling back from external to internal app storage.
 */
package com.seltanor.common.download.simple;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 下载目录
 */
public class DownloadFileUtil {

    /**
     * The app's external downloads folder, or its internal files folder when there is no
     * external storage.
     */
    public static String getFileDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable; the fallback folder
        // is only named here, not created.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        return dir.getAbsolutePath();
    }
}
