/*
 * Static helpers that report whether external storage is mounted, resolve storage and app-specific
 * directories to absolute path strings, and estimate the free bytes at a path from StatFs block
 * counts.
 */
package com.seltanor.common.tools;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SDCardHelper {

    public static boolean checkSDCardStatus() {
        // Only the exact mounted state counts, so read-only or any other state gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getRootDirectory() {
        return Environment.getRootDirectory().getAbsolutePath();
    }

    /**
     * get sdcard available space
     *
     * @param path 路径
     * @return 可用空间大小
     */
    public static long getAvailableSpace(String path) {
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        // Four blocks are held back from the count, so 1000 free blocks of 4096 bytes report 996 ×
        // 4096 = 4,079,616 bytes.
        long availableBlocks = stat.getAvailableBlocks() - 4;
        return blockSize * availableBlocks;
    }

    public static String getExternalFilesDir(Context context, String fileType) {
        File file = context.getExternalFilesDir(fileType);
        return file.getAbsolutePath();
    }

    public static String getExternalCacheDir(Context context) {
        File file = context.getExternalCacheDir();
        return file.getAbsolutePath();
    }

}
