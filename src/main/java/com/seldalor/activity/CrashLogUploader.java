/*
 * Runs a two-step crash-log flow against the server. checkCrashLog fetches whether uploads are
 * wanted, stores the answer under the upload_crash_flag setting, and on "Y" with storage
 * permissions granted asks DebugLog to start logging uncaught exceptions. uploadCrashLog, given
 * the same permissions and an existing UncaughtException.log, uploads the file, then posts its
 * returned URL to the crash-log endpoint. Only after that request succeeds is the local file
 * deleted and the flag cleared; both steps complete asynchronously in callbacks.
 */
package com.seldalor.activity;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.SDCardHelper;
import com.seltanor.common.upload.SeltanorUploadManager;
import com.seltanor.common.upload.OnUploadListener;
import com.seltanor.common.upload.UploadServer;
import com.seldalor.HaitaoApplication;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.crash.CrashEntity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CrashLogUploader {

    private static final String logTag = CrashLogUploader.class.getSimpleName();

    /**
     * Computed once at class load from the external storage directory and the package name, as
     * storage/package/UncaughtException.log; uploadCrashLog reads exactly this path.
     */
    public static final String uncaughtLogPath = SDCardHelper.getExternalStorageDirectory() + "/"
            + Environment.getPackageInfo(HaitaoApplication.getContext()).packageName
            + "/UncaughtException.log";

    public static void uploadCrashLog() {
        // Without both storage permissions the method returns without doing anything, and nothing
        // here retries later.
        if (PermissionEntity.hasPermissions(HaitaoApplication.getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            DebugLog.d(logTag, "path = " + uncaughtLogPath);

            final File file = new File(uncaughtLogPath);
            // A missing log file ends the method silently.
            if (file != null && file.exists()) {
                SeltanorUploadManager.getUploadEntity(HaitaoApplication.getContext()).upload(uncaughtLogPath, null, null, null, new OnUploadListener() {
                    @Override
                    public void onUploadError(int i, String s, UploadServer uploadServer) {
                        // Upload failures are only logged, so the file stays in place for a later
                        // call.
                        DebugLog.d(logTag, "onUploadError");

                    }

                    @Override
                    public void onUploadComplete(String s, UploadServer uploadServer) {
                        DebugLog.d(logTag, "onUploadComplete | url = " + s);
                        Map<String, String> params = new HashMap<>();
                        // The uploaded file's URL is sent as the only request parameter, "url".
                        params.put("url", s);
                        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getAppCrashLogUrl(), params, new EntityRequestCallback(HaitaoApplication.getContext(), BaseHaitaoEntity.class, false, false) {
                            @Override
                            public boolean onRequestSuccess(IRequestResult result) {
                                DebugLog.d(logTag, "result = " + result);
                                // Deleting only after the server accepts the URL means a failed
                                // report leaves the log for the next attempt.
                                file.delete();
                                SettingsStore.getInstance().setSetting("com.seldalor.activity.upload_crash_flag", false);
                                return false;
                            }
                        });
                    }

                    @Override
                    public void onLoadProgress(int i) {
                        DebugLog.d(logTag, "onLoadProgress | progress = " + i);
                    }
                });
            }
        }
    }

    public static void checkCrashLog() {
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getCrashLogUploadFlagUrl(), null, new EntityRequestCallback(HaitaoApplication.getContext(), CrashEntity.class, false, false) {
            @Override
            public boolean onRequestSuccess(IRequestResult result) {
                DebugLog.d(logTag, "result = " + result);
                CrashEntity entity = (CrashEntity) result;
                // Stores true only when the value equals "Y" exactly; null or any other value
                // stores false.
                SettingsStore.getInstance().setSetting("com.seldalor.activity.upload_crash_flag", "Y".equals(entity.getCrashData().getIsUpload()));

                DebugLog.d(logTag, "entity.getCrashData() = " + entity.getCrashData());

                if ("Y".equals(entity.getCrashData().getIsUpload())) {
                    // Logging is started only when both storage permissions are granted, the same
                    // pair that uploadCrashLog checks.
                    if (PermissionEntity.hasPermissions(HaitaoApplication.getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        DebugLog.d(logTag, "requestUploadFlag | logUncaughtException");
                        DebugLog.logUncaughtException(HaitaoApplication.getContext());
                    }
                }
                return false;
            }
        });
    }


}
