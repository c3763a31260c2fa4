/*
 * Sends Tinker's log calls to Android Log, filtered by a fixed level. The thresholds run v 0, d 1,
 * i 2, w 3, e 4. At level 0 every call passes, and at level 3 only w and e would pass.
 */
package com.seldalor.activity;

import android.util.Log;

import com.tencent.tinker.lib.util.TinkerLog;

public class TinkerLogImpl implements TinkerLog.TinkerLogImp {
    private static int level = 0;

    @Override
    public void v(String tag, String msg, Object... objects) {
        if (level <= 0) {
            // With null varargs the message is logged as it is. Otherwise it is used as a format
            // string for the arguments.
            Log.v(tag, (objects == null) ? msg : String.format(msg, objects));
        }
    }

    @Override
    public void i(String tag, String msg, Object... objects) {
        if (level <= 2) {
            Log.i(tag, (objects == null) ? msg : String.format(msg, objects));
        }
    }

    @Override
    public void w(String tag, String msg, Object... objects) {
        if (level <= 3) {
            Log.w(tag, (objects == null) ? msg : String.format(msg, objects));
        }
    }

    @Override
    public void d(String tag, String msg, Object... objects) {
        if (level <= 1) {
            Log.d(tag, (objects == null) ? msg : String.format(msg, objects));
        }
    }

    @Override
    public void e(String tag, String msg, Object... objects) {
        if (level <= 4) {
            Log.e(tag, (objects == null) ? msg : String.format(msg, objects));
        }
    }

    /**
     * Ignores the level. A null format with null arguments becomes empty, and the stack trace is
     * then added after two spaces.
     */
    @Override
    public void printErrStackTrace(String tag, Throwable tr, String format, Object... objects) {
        String log = (objects == null) ? format : String.format(format, objects);
        if (log == null) {
            log = "";
        }
        log += "  " + Log.getStackTraceString(tr);
        Log.e(tag, log);
    }
}
