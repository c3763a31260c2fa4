/*
 * Static helpers for crash handling. They check whether the device can run (memory and free
 * storage), spot Xposed frames in a stack trace, turn a throwable's root cause into an ASCII-only
 * trace string, and restart the app. The safe-mode flag is plain static state that callers set and
 * read; nothing here changes it on its own.
 */
package com.seldalor.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import com.seldalor.HaitaoApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

public class CrashHelper {

    private static boolean safeMode = false;

    public static boolean isRestricted() {
        return false;
    }

    public static boolean isSafeMode() {
        return safeMode;
    }

    public static void setSafeMode(boolean back) {
        safeMode = back;
    }

    /**
     * Check the environment
     */
    public static int checkEnvironment(long roomSize, int maxMemory) {
        // Checks run in a fixed order and the first failure wins: restricted gives -5, maxMemory
        // below 45 gives -7, too little storage gives -6, otherwise 0. For example, maxMemory 40
        // returns -7 without touching storage.
        return isRestricted()
                ? -5 : (maxMemory < 45 ? -7 : (!hasEnoughStorage(roomSize) ? -6 : 0));
    }

    /**
     * Check if there is xposed in the stack trace
     */
    public static boolean hasXposedInStack(Throwable thr) {
        StackTraceElement[] stackTraces = thr.getStackTrace();
        boolean hasXposed = false;
        for (StackTraceElement stackTrace : stackTraces) {
            String clazzName = stackTrace.getClassName();
            if (clazzName != null && clazzName.contains("de.robv.android.xposed.XposedBridge")) {
                hasXposed = true;
                break;
            }
        }

        return hasXposed;
    }

    @Deprecated
    public static boolean hasEnoughStorage(long limitSize) {
        StatFs sf;
        long allSize = 0;
        long availableSize = 0;
        try {
            File data = Environment.getDataDirectory();
            sf = new StatFs(data.getPath());
            // The block size is widened to long before multiplying, so large volumes do not
            // overflow int.
            availableSize = sf.getAvailableBlocks() * (long) sf.getBlockSize();
            allSize = sf.getBlockCount() * (long) sf.getBlockSize();
        } catch (Exception e) {
        }

        // If StatFs fails, both sizes stay 0 and the method reports not enough storage. Free space
        // exactly equal to the limit also counts as not enough.
        return !(allSize == 0 || availableSize <= limitSize);

    }


    public static String getStackTraceString(Throwable ex) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(bos);
        try {
            Throwable t = ex;
            // Walks to the innermost cause so only the root exception's trace is printed, not the
            // wrapping chain.
            while (t.getCause() != null) {
                t = t.getCause();
            }
            t.printStackTrace(ps);
            return stripNonAscii(bos.toString());
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void restartApp() {
        Intent intent = new Intent("com.seldalor.activity.CLICK_PUSH_MSG_NOTIFICATION_INTENT_FILTER");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AlarmManager am = (AlarmManager) HaitaoApplication.getContext()
                .getSystemService(Context.ALARM_SERVICE);
        // Schedules the broadcast 350 ms ahead, then kills the process after 50 ms through a
        // Handler on the current thread's looper. The alarm is therefore registered with the
        // system before this process dies.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + 350,
                PendingIntent.getBroadcast(HaitaoApplication.getContext(), 0, intent, 0));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 50);
    }

    private static String stripNonAscii(String src) {
        if (src == null)
            return null;
        //Get the chars of the string
        char[] chr = src.toCharArray();
        if (chr == null)
            return null;
        boolean cutFlg = false;
        int i;
        for (i = 0; i < chr.length; i++) {
            if (chr[i] > 127) {
                chr[i] = 0;
                cutFlg = true;
                break;
            }
        }
        //Cut the string off at the first non-ASCII char
        if (cutFlg) {
            src = new String(chr, 0, i);
        }
        return src;
    }
}
