/*
 * Keeps process-wide Tinker setup state in static fields and starts Tinker once. install builds
 * the load and patch reporters and the patch listener from the given ApplicationLike's
 * application. It pairs them with the result service class and the upgrade and repair patch
 * processors, and passes everything to TinkerInstaller.install. The stored applicationLike is set
 * only through setApplicationLike, never by install, and setReportEnabled reads it.
 */
package com.seldalor.activity;

import com.seldalor.tinker.service.SampleResultService;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.patch.RepairPatch;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerManager {
    /**
     * Set only after TinkerInstaller.install returns, so a call that throws leaves it false and a
     * later call may try again.
     */
    private static boolean installed = false;

    private static ApplicationLike applicationLike;

    private static TinkerUncaughtHandler exceptionHandler;

    /**
     * 初始化ApplicationLike
     */
    public static void setApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }

    public static void installUncaughtHandler() {
        // The null check keeps a second call from replacing the default handler with another
        // instance.
        if (exceptionHandler == null) {
            exceptionHandler = new TinkerUncaughtHandler();
            Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        }
    }

    public static void setReportEnabled(boolean reportEnabled) {
        // Needs setApplicationLike to have run first; with a null applicationLike this line throws
        // a NullPointerException.
        TinkerSettings.getInstance(applicationLike.getApplication())
                .setReportEnabled(reportEnabled);
    }

    public static void install(ApplicationLike appLike) {
        if (installed) {
            TinkerLog.w("Tinker.TinkerManager", "install tinker, but has installed, ignore");
            return;
        }
        LoadReporter loadReporter = new TinkerLoadReporter(appLike.getApplication());
        PatchReporter patchReporter = new TinkerPatchReporter(appLike.getApplication());
        PatchListener patchListener = new TinkerPatchListener(appLike.getApplication());
        Class<SampleResultService> resultServiceClass = SampleResultService.class;
        AbstractPatch upgradePatchProcessor = new UpgradePatch();
        AbstractPatch repairPatchProcessor = new RepairPatch();
        TinkerInstaller.install(appLike, loadReporter, patchReporter, patchListener, resultServiceClass, upgradePatchProcessor, repairPatchProcessor);
        installed = true;
    }
}
