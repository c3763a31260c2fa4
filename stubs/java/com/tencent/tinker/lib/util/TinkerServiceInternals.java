/*
 * Stand-in for Tinker (com.tencent.tinker), which no registry serves.
 * No patch service process is started here, so there is none to kill.
 */
package com.tencent.tinker.lib.util;

import android.content.Context;

public class TinkerServiceInternals {

    public static void killTinkerPatchServiceProcess(Context context) {
    }
}
