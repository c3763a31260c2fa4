/*
 * Static logging facade that puts APP_PREFIX in front of every tag and forwards to Logging, plus
 * crash capture. logUncaughtException installs a default handler that, on the shared thread pool,
 * appends the version name, a timestamp and the stack trace to a file in a package-named folder on
 * external storage, then kills the process. It also holds helpers to turn a stack trace into a
 * string and to check free external space.
 */
package com.seltanor.common.log;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.util.Log;

import com.seltanor.common.threadpool.ThreadPoolManager;
import com.seltanor.common.tools.SDCardHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DebugLog {

	/**
	 * Mirrored into Logging by setDebugLogging, and read back by isEnabled.
	 */
	private static boolean mLoggingEnabled;

	public static void setDebugLogging(boolean enable) {
		mLoggingEnabled = enable;
		Logging.setDebugLogging(mLoggingEnabled);
	}

	public static final String FILE_ADB_LOG = "adb.log";
	public static final String FILE_EXCEPITON_LOG = "UncaughtException.log";
	
	/**
	 * Public and not final, so changing it alters the tags of every later call.
	 */
	public static String APP_PREFIX = "Seltanor_";

	public static int v(String tag, String msg) {
		return Logging.v(APP_PREFIX + tag, msg);
	}

	public static int v(String tag, String msg, Throwable tr) {
		return Logging.v(APP_PREFIX + tag, msg, tr);
	}

	/**
	 * Forwards to Logging.w, so d messages come out at warn level, the same as w.
	 */
	public static int d(String tag, String msg) {
		return Logging.w(APP_PREFIX + tag, msg);
	}

	public static int d(String tag, String msg, Throwable tr) {
		return Logging.w(APP_PREFIX + tag, msg, tr);
	}

	public static int i(String tag, String msg) {
		return Logging.i(APP_PREFIX + tag, msg);
	}

	public static int i(String tag, String msg, Throwable tr) {
		return Logging.i(APP_PREFIX + tag, msg, tr);
	}

	public static int w(String tag, String msg) {
		return Logging.w(APP_PREFIX + tag, msg);
	}

	public static int w(String tag, String msg, Throwable tr) {
		return Logging.w(APP_PREFIX + tag, msg, tr);
	}

	public static int w(String tag, Throwable tr) {
		return Logging.w(APP_PREFIX + tag, tr);
	}

	public static int e(String tag, String msg) {
		return Logging.e(APP_PREFIX + tag, msg);
	}

	public static int e(String tag, String msg, Throwable tr) {
		return Logging.e(APP_PREFIX + tag, msg, tr);
	}

	/**
	 * Returns null for a null throwable; otherwise returns the full printed stack trace.
	 */
	public static String getExceptionTrace(Throwable e) {
		String exceptionTrace = null;

		if (e != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			exceptionTrace = sw.toString();
		}

		return exceptionTrace;
	}
	
	public static void saveExceptionTrace(Context context, Throwable e) {
		
	}
	
	public static boolean isEnabled() {
		return mLoggingEnabled;
	}
	
	/**
	 * 是否还有多余的空间
	 * @param sizeMb 目标有多大空间
	 */
	public static boolean isAvaiableSpace(int sizeMb) {
		boolean ishasSpace = false;
		// Returns false at once when external storage is not mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			StatFs statFs = new StatFs(sdcard);
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			// Result in MB, rounded down: 262,144 free blocks of 4096 bytes is 1,073,741,824
			// bytes, which is 1024 MB. The check below is strict, so 1024 MB does not count as
			// having room for 1024.
			long availableSpare = (blocks * blockSize) / (1024 * 1024);
			Log.d("剩余空间", "availableSpare = " + availableSpare);
			
			if (availableSpare > sizeMb) {
				ishasSpace = true;
			}
		}
		
		return ishasSpace;
	}
	
	
	
	
	/**
	 * Does not keep or call the previous default handler; each uncaught exception goes only to
	 * saveUncaughtException.
	 */
	static class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

		private Context mContext;
		
		public MyUncaughtExceptionHandler(Context context) {
			mContext = context;
		}
		
		
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			DebugLog.saveUncaughtException(mContext, ex);
		}
		
	}
	
	/**
	 * 自动捕获系统异常
	 */
	public static void logUncaughtException(Context context) {
		// Replaces any default handler already installed for the process.
		Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler(context));
	}
	
	private static void saveUncaughtException(final Context context, final Throwable e) {
		ThreadPoolManager.EXECUTOR.execute(new Runnable() {
			
			@Override
			public void run() {
				// The file lands at external storage, then the package name, then
				// UncaughtException.log, and its folders are created on demand.
				String path = SDCardHelper.getExternalStorageDirectory() + '/'
						+ com.seltanor.common.enviroment.Environment
						.getPackageInfo(context).packageName + '/';
				File dir = new File(path);

				File f = new File(path + FILE_EXCEPITON_LOG);
				FileOutputStream fs = null;
				StringBuilder log = new StringBuilder();
				try {
					dir.mkdirs();
					log.append(com.seltanor.common.enviroment.Environment.getInstance(context).getMyVersionName());
					log.append('\n');
					log.append(getDate()).append('\n');
					log.append(Log.getStackTraceString(e));
					log.append("\n\n");
					// Opened in append mode, so each crash adds one entry: a version line, a date
					// line, the stack trace and a blank line.
					fs = new FileOutputStream(f, true);
					fs.write(log.toString().getBytes());
					fs.flush();
					fs.close();
					Log.e("", "", e);
				}catch (FileNotFoundException ex) {
					Log.e("", "", e);
				} catch (IOException ex) {
					Log.e("", "", e);
				} catch (Exception ex) {
					Log.e("", "", e);
				} catch (Throwable th) {
					Log.e("", "", e);
					// Errors and other Throwables that are not Exceptions are logged and then
					// rethrown.
					throw th;
				} finally {
					// 记录后结束进程
					Process.killProcess(Process.myPid());
					if (fs != null) {
						try {
							fs.close();
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}
				}


			}
		});
	}
	
	private static String getDate(){
		Calendar ca = Calendar.getInstance();  
		// Local time as "yyyy-MM-dd HH:mm:ss", in 24-hour form.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
		return sf.format(ca.getTime());
	}

	
}
