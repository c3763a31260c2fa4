/*
 * Stand-in for Tinker (com.tencent.tinker), which no registry serves.
 * Sets up patching and takes patch files; no patch can be applied here, so a received patch is
 * logged and left alone.
 */
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerInstaller {

    private static final String TAG = "Tinker.TinkerInstaller";

    /**
     * Every argument but the application is ignored here, while Tinker builds its instance from
     * the reporters, listener, result service and patch processors.
     */
    public static Tinker install(ApplicationLike applicationLike, LoadReporter loadReporter,
                                 PatchReporter patchReporter, PatchListener listener,
                                 Class<? extends DefaultTinkerResultService> resultServiceClass,
                                 AbstractPatch upgradePatchProcessor, AbstractPatch repairPatchProcessor) {
        return Tinker.with(applicationLike.getApplication());
    }

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        TinkerLog.w(TAG, "patching is not available, patch %s not applied", patchLocation);
    }

    public static void setLogIml(TinkerLog.TinkerLogImp imp) {
        TinkerLog.setTinkerLogImp(imp);
    }
}
