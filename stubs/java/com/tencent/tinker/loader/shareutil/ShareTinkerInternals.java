/*
 * Stand-in for Tinker (com.tencent.tinker), which no registry serves.
 * Helpers of the patch loader.
 */
package com.tencent.tinker.loader.shareutil;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ShareTinkerInternals {

    public static boolean isNullOrNil(String text) {
        return text == null || text.length() == 0;
    }

    /** Whether the VM is ART: from Android 5 on it always is. */
    public static boolean isVmArt() {
        String version = System.getProperty("java.vm.version");
        return version != null && !version.startsWith("1.");
    }

    /** Kills the app's other processes, leaving this one. */
    public static void killAllOtherProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.uid == Process.myUid() && info.pid != Process.myPid()) {
                Process.killProcess(info.pid);
            }
        }
    }

    /** Turns patching off for later starts; patching is never on here. */
    public static void setTinkerDisableWithSharedPreferences(Context context) {
    }
}
