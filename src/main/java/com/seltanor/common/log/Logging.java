/*
 * Each method mirrors an android.util.Log overload and passes its return value through when
 * logging is on, returning 0 when it is off.
 */
package com.seltanor.common.log;

import android.util.Log;

/**
 * 可开关的Logcat输出，关闭时不输出
 */
public class Logging {

	/**
	 * Starts as false, so nothing is written until setDebugLogging(true) is called; this one flag
	 * governs every tag.
	 */
	private static boolean sDebugLogging;

	public static void setDebugLogging(boolean enable) {
		sDebugLogging = enable;
	}

	public static int v(String tag, String msg) {
		// The caller still builds the message string when logging is off; only the Log call is
		// skipped.
		return sDebugLogging ? Log.v(tag, msg) : 0;
	}

	public static int v(String tag, String msg, Throwable tr) {
		return sDebugLogging ? Log.v(tag, msg, tr) : 0;
	}

	public static int i(String tag, String msg) {
		return sDebugLogging ? Log.i(tag, msg) : 0;
	}

	public static int i(String tag, String msg, Throwable tr) {
		return sDebugLogging ? Log.i(tag, msg, tr) : 0;
	}

	public static int w(String tag, String msg) {
		return sDebugLogging ? Log.w(tag, msg) : 0;
	}

	public static int w(String tag, String msg, Throwable tr) {
		return sDebugLogging ? Log.w(tag, msg, tr) : 0;
	}

	public static int w(String tag, Throwable tr) {
		return sDebugLogging ? Log.w(tag, tr) : 0;
	}

	public static int e(String tag, String msg) {
		return sDebugLogging ? Log.e(tag, msg) : 0;
	}

	public static int e(String tag, String msg, Throwable tr) {
		return sDebugLogging ? Log.e(tag, msg, tr) : 0;
	}
}
