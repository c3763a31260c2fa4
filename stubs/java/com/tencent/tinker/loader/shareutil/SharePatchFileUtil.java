/*
 * Stand-in for Tinker (com.tencent.tinker), which no registry serves.
 * File helpers of the patch loader.
 */
package com.tencent.tinker.loader.shareutil;

import java.io.File;

public class SharePatchFileUtil {

    /** Deletes the file if it is there; false only when it is there and stays. */
    public static boolean safeDeleteFile(File file) {
        return file == null || !file.exists() || file.delete();
    }
}
