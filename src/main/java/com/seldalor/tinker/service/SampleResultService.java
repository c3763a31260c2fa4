/*
 * Tinker result service that reacts once a patch attempt finishes. A null result is only logged.
 * For every other result the patch service process is killed first. A successful upgrade patch
 * then has its raw file deleted and is passed to TinkerPatchManager, and the app restarts only
 * when the inherited checkIfNeedKill agrees and CrashHelper.isSafeMode() is true. A failed
 * non-upgrade patch is cleaned, while a failed upgrade patch gets no further handling here.
 */
package com.seldalor.tinker.service;

import com.seldalor.activity.CrashHelper;
import com.seldalor.activity.TinkerPatchManager;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;

public class SampleResultService extends DefaultTinkerResultService {
    @Override
    public void onPatchResult(final PatchResult result) {
        if (result == null) {
            TinkerLog.e("Tinker.SampleResultService", "SampleResultService received null result!!!!");
            return;
        }
        TinkerLog.i("Tinker.SampleResultService", "SampleResultService receive result: %s", result.toString());
        //first, kill the patch service process
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        if (result.isSuccess && result.isUpgradePatch) {
            File rawFile = new File(result.rawPatchFilePath);
            if (rawFile.exists()) {
                TinkerLog.i("Tinker.SampleResultService", "save delete raw patch file");
                SharePatchFileUtil.safeDeleteFile(rawFile);
            }
            TinkerPatchManager.onPatchResult(result);
            // When CrashHelper.isSafeMode() is false, this branch only logs and leaves the process
            // running.
            if (checkIfNeedKill(result)) {
                if (CrashHelper.isSafeMode()) {
                    TinkerLog.i("Tinker.SampleResultService", "it is in background, just restart process");
                    CrashHelper.restartApp();
                } else {
                    TinkerLog.i("Tinker.SampleResultService", "tinker wait screen to restart process");
                }
            } else {
                TinkerLog.i("Tinker.SampleResultService", "I have already install the newly patch version!");
            }
        }
        // With both flags false, the patch is dropped through Tinker.cleanPatch.
        if (!result.isSuccess && !result.isUpgradePatch) {
            Tinker.with(getApplicationContext()).cleanPatch();
        }
    }
}
