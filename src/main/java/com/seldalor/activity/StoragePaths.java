/*
 * Holds mutable app-wide switches and external-storage directories under haitao/, computed once at
 * class load.
 */
package com.seldalor.activity;

import android.os.Environment;

public final class StoragePaths {

    public static boolean debugLogging = false;

    public static boolean checkUpdate = true;

    public static boolean skipSplash = false;

    public static final String rootDir = Environment.getExternalStorageDirectory() + "/haitao/";

    public static final String uploadDir = rootDir + "upload/";

    /**
     * The same path as rootDir plus "filter/", written out in full.
     */
    public static final String filterDir = Environment.getExternalStorageDirectory() + "/haitao/filter/";

    public static final String shareDir = rootDir + "share/";
}
