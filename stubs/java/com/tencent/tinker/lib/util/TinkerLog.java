/*
 * Stand-in for Tinker (com.tencent.tinker), which no registry serves.
 * Tinker's log: format and arguments go to the logger set by TinkerInstaller.setLogIml, or to
 * Android's log before one is set.
 */
package com.tencent.tinker.lib.util;

import android.util.Log;

public class TinkerLog {

    public interface TinkerLogImp {
        void v(String tag, String msg, Object... objects);

        void i(String tag, String msg, Object... objects);

        void w(String tag, String msg, Object... objects);

        void d(String tag, String msg, Object... objects);

        void e(String tag, String msg, Object... objects);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... objects);
    }

    private static final TinkerLogImp ANDROID_LOG = new TinkerLogImp() {
        @Override
        public void v(String tag, String msg, Object... objects) {
            Log.v(tag, format(msg, objects));
        }

        @Override
        public void i(String tag, String msg, Object... objects) {
            Log.i(tag, format(msg, objects));
        }

        @Override
        public void w(String tag, String msg, Object... objects) {
            Log.w(tag, format(msg, objects));
        }

        @Override
        public void d(String tag, String msg, Object... objects) {
            Log.d(tag, format(msg, objects));
        }

        @Override
        public void e(String tag, String msg, Object... objects) {
            Log.e(tag, format(msg, objects));
        }

        @Override
        public void printErrStackTrace(String tag, Throwable tr, String format, Object... objects) {
            Log.e(tag, format(format, objects), tr);
        }
    };

    private static volatile TinkerLogImp logImp = ANDROID_LOG;

    private static String format(String msg, Object... objects) {
        return objects == null || objects.length == 0 ? msg : String.format(msg, objects);
    }

    public static void setTinkerLogImp(TinkerLogImp imp) {
        logImp = imp != null ? imp : ANDROID_LOG;
    }

    /**
     * Only i, w and e are offered as static calls here; Tinker's TinkerLog also has v, d and
     * printErrStackTrace.
     */
    public static void i(String tag, String msg, Object... objects) {
        logImp.i(tag, msg, objects);
    }

    public static void w(String tag, String msg, Object... objects) {
        logImp.w(tag, msg, objects);
    }

    public static void e(String tag, String msg, Object... objects) {
        logImp.e(tag, msg, objects);
    }
}
