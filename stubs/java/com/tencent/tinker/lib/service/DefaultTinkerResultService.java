/*
 * Stand-in for Tinker (com.tencent.tinker), which no registry serves.
 * The service told the outcome of a patch (a PatchResult under the extra "result"). As no patch
 * is applied here, nothing starts it.
 */
package com.tencent.tinker.lib.service;

import android.app.IntentService;
import android.content.Intent;

public class DefaultTinkerResultService extends IntentService {

    public static final String RESULT_EXTRA = "result";

    public DefaultTinkerResultService() {
        super("TinkerResultService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onPatchResult((PatchResult) intent.getSerializableExtra(RESULT_EXTRA));
        }
    }

    /**
     * Empty here, whereas Tinker's default ends the patch process and, after a success, deletes
     * the raw patch file.
     */
    public void onPatchResult(PatchResult result) {
    }

    /** A patch applied with success is loaded only by a new process. */
    public boolean checkIfNeedKill(PatchResult result) {
        return result.isSuccess;
    }
}
