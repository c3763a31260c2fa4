/*
 * Stands in front of the handler that was the default when this one was constructed. On a crash it
 * logs, runs the fast-crash check and then the Xposed check, and hands the crash to that handler.
 * A crash within 10 seconds of application start, with a patch loaded, raises a counter for that
 * patch version in shared preferences. Once the stored count reaches 3, the next fast crash cleans
 * the patch.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.Toast;

import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

public class TinkerUncaughtHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The default handler at construction time, to which each crash is passed after the checks.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public TinkerUncaughtHandler() {
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        TinkerLog.e("Tinker.SampleUncaughtExHandler", "uncaughtException:" + ex.getMessage());

        checkFastCrash();
        cleanIfXposed(ex);

        defaultHandler.uncaughtException(thread, ex);
    }

    private void cleanIfXposed(Throwable ex) {
        if (CrashHelper.hasXposedInStack(ex)) {
            ApplicationLike appLike = TinkerManager.getApplicationLike();
            if (appLike != null && appLike.getApplication() != null) {
                if (TinkerApplicationHelper.isTinkerLoadSuccess(appLike)) {
                    boolean isIDHolderCrashed = false;
                    // On ART, any crash with Xposed in the stack counts. Otherwise only an
                    // IllegalAccessError with the pre-verified class message counts.
                    if (ShareTinkerInternals.isVmArt()) {
                        isIDHolderCrashed = true;
                    } else if (ex instanceof IllegalAccessError) {
                        if (ex.getMessage().contains("Class ref in pre-verified class resolved to unexpected implementation")) {
                            isIDHolderCrashed = true;
                        }
                    }
                    if (isIDHolderCrashed) {
                        TinkerReporter.reportVmType();
                        TinkerLog.e("Tinker.SampleUncaughtExHandler", "have xposed: just clean tinker");
                        // Kills the app's other processes, removes the patch, turns patching off
                        // in shared preferences and shows a toast.
                        ShareTinkerInternals.killAllOtherProcess(appLike.getApplication());
                        TinkerApplicationHelper.cleanPatch(appLike);
                        ShareTinkerInternals.setTinkerDisableWithSharedPreferences(appLike.getApplication());
                        Toast.makeText(appLike.getApplication(), "please uninstall Xposed, illegal modify the app", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private boolean checkFastCrash() {
        ApplicationLike appLike = TinkerManager.getApplicationLike();
        if (appLike != null && appLike.getApplication() != null) {
            if (TinkerApplicationHelper.isTinkerLoadSuccess(appLike)) {
                final long crashGap = 10 * 1000;
                long gap = SystemClock.elapsedRealtime() - appLike.getApplicationStartElapsedTime();
                //very fast, in crashGap
                if (gap < crashGap) {
                    String patchVersion = TinkerApplicationHelper.getCurrentVersion(appLike);
                    if (!ShareTinkerInternals.isNullOrNil(patchVersion)) {
                        SharedPreferences preferences = appLike.getApplication().getSharedPreferences("tinker_share_config", Context.MODE_MULTI_PROCESS);
                        // The counter is keyed by patch version. After three fast crashes the
                        // stored value is 3, so the fourth fast crash cleans the patch instead of
                        // counting.
                        int fastCrashCount = preferences.getInt(patchVersion, 0);
                        if (fastCrashCount >= 3) {
                            TinkerReporter.reportStart();
                            TinkerApplicationHelper.cleanPatch(appLike);
                            TinkerLog.e("Tinker.SampleUncaughtExHandler", "tinker has fast crash more than %d, we just clean patch!", fastCrashCount);
                            return true;
                        }
                        // commit writes before it returns, so the new count is saved before the
                        // crash goes on to the default handler.
                        preferences.edit().putInt(patchVersion, ++fastCrashCount).commit();
                        TinkerLog.e("Tinker.SampleUncaughtExHandler", "tinker has fast crash %d times", fastCrashCount);
                    }
                }
            }
        }
        return false;
    }
}
