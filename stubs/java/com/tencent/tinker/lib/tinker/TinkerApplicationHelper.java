/*
 * Stand-in for Tinker (com.tencent.tinker), which no registry serves.
 * The patch state seen from the application: no patch is ever loaded.
 */
package com.tencent.tinker.lib.tinker;

import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerApplicationHelper {

    public static boolean isTinkerLoadSuccess(ApplicationLike applicationLike) {
        // Fixed false here; Tinker reads the load result held by the ApplicationLike.
        return false;
    }

    /** The version of the loaded patch: null, as none is loaded. */
    public static String getCurrentVersion(ApplicationLike applicationLike) {
        return null;
    }

    public static void cleanPatch(ApplicationLike applicationLike) {
    }
}
