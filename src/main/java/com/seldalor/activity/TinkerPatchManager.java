/*
 * Drives hot-patch download and install by keeping one JSON record under the key "tinker_info" in
 * TinkerConfigStore, holding patch_name and patch_install_flag. loadPatch takes the first entity,
 * rejects file names that resolve outside the download directory, and returns early when that name
 * is already recorded with flag Y. Otherwise it may delete the previously installed file, saves a
 * fresh record with flag N, and hands the local or newly downloaded file to TinkerInstaller. When
 * Tinker reports back, onPatchResult turns N into Y if the result's patchTinkerID equals the
 * recorded patch_name, and the has-install checks read that flag.
 */
package com.seldalor.activity;

import android.text.TextUtils;
import android.util.Log;

import com.seltanor.common.download.simple.IDownload;
import com.seltanor.common.download.simple.ISimpleDownloadListener;
import com.seltanor.common.download.simple.SimpleDownloadManager;
import com.seltanor.common.log.DebugLog;
import com.seldalor.HaitaoApplication;
import com.seldalor.tinker.hotfix.TinkerPatchEntity;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TinkerPatchManager {
    private static final String TAG = TinkerPatchManager.class.getSimpleName();

    private static boolean patchResultReceived = false;

    /**
     * @return 在下载过程中设置的补丁信息
     */
    public static JSONObject buildDownloadProtocol(String patchName) {
        Log.d(TAG, "patchName = " + patchName);
        // Stays null for an empty name; otherwise "a.apk" yields
        // {"patch_name":"a.apk","patch_install_flag":"N"}, where N marks a patch not yet confirmed
        // as installed.
        JSONObject formatPatchProtocolOnDownload = null;
        if (!TextUtils.isEmpty(patchName)) {
            formatPatchProtocolOnDownload = new JSONObject();
            try {
                formatPatchProtocolOnDownload.put("patch_name", patchName);
                formatPatchProtocolOnDownload.put("patch_install_flag", "N");
            } catch (Exception e) {
                Log.d(TAG, "", e);
            }
            Log.d(TAG, "formatPatchProtocolOnDownload = " + formatPatchProtocolOnDownload);
        }
        return formatPatchProtocolOnDownload;
    }

    public static JSONObject getSavedPatchInfo() {
        String strJSON = TinkerConfigStore.getInstance(HaitaoApplication.getContext())
                .getTinkerInfo("tinker_info");
        // Null both when nothing is stored and when the stored text does not parse as JSON, so
        // callers treat the two cases the same way.
        JSONObject object = null;
        if (!TextUtils.isEmpty(strJSON)) {
            try {
                object = new JSONObject(strJSON);
            } catch (Exception e) {
                Log.d(TAG, "", e);
            }
        }
        return object;
    }

    /**
     * 判断本地是否安装了补丁，且补丁是正常的可用的。
     */
    public static boolean hasInstallProperPatch() {
        JSONObject json = getSavedPatchInfo();
        boolean hasInstallProperPatch = false;
        if (json != null) {
            try {
                // getString throws when the key is absent; the catch then leaves the result false.
                String flag = json.getString("patch_install_flag");

                if ("Y".equals(flag)) {
                    hasInstallProperPatch = true;
                }
            } catch (Exception e) {
                Log.d(TAG, "", e);
            }
        }
        Log.d(TAG, "hasInstallProperPatch = " + hasInstallProperPatch);
        return hasInstallProperPatch;
    }

    public static boolean hasInstallPatch(String patchName) {
        JSONObject json = getSavedPatchInfo();
        boolean hasInstallPatch = false;
        if (json != null) {
            // An empty name never matches, and a match needs both flag Y and the exact same file
            // name, so "a.apk" recorded with N still returns false.
            if (!TextUtils.isEmpty(patchName)) {
                try {
                    String flag = json.getString("patch_install_flag");
                    String name = json.getString("patch_name");
                    if ("Y".equals(flag) && patchName.equals(name)) {
                        hasInstallPatch = true;
                    }
                } catch (Exception e) {
                    Log.d(TAG, "", e);
                }
            }
        }
        Log.d(TAG, "hasInstallPatch = " + hasInstallPatch);
        return hasInstallPatch;
    }

    public static boolean isPatchResultReceived() {
        return patchResultReceived;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * trailing separator keeps a sibling whose name merely extends the base, such as base "/d/p"
     * and file "/d/p2/x", from passing. The directory itself fails because its path lacks that
     * separator. An IOException counts as outside.
     */
    private static boolean isInDownloadPath(File file) {
        try {
            String base = new File(DownloadPaths.defaultDownloadPath, ".").getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            Log.d(TAG, "", e);
            return false;
        }
    }

    public static void deleteOldPatch() {
        // Acts only when the saved record carries flag Y; a record still at N leaves its file on
        // disk.
        boolean hasInstallProperPatch = hasInstallProperPatch();
        if (hasInstallProperPatch) {
            JSONObject savedPatchInfo = getSavedPatchInfo();
            if (savedPatchInfo != null) {
                try {
                    String oldPatchName = savedPatchInfo.getString("patch_name");
                    if (!TextUtils.isEmpty(oldPatchName)) {
                        File oldPatchFile = new File(DownloadPaths.defaultDownloadPath, oldPatchName);
                        // The stored name is checked for containment before deleting, so a name
                        // resolving outside the download directory deletes nothing.
                        if (isInDownloadPath(oldPatchFile) && oldPatchFile.exists()) {
                            oldPatchFile.delete();
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "", e);
                }
            }
        }
    }

    public static void onPatchResult(PatchResult patchResult) {
        // Set before the null check, so isPatchResultReceived reports true even when the result
        // itself was null.
        patchResultReceived = true;
        if (patchResult != null) {
            JSONObject savedPatchInfo = getSavedPatchInfo();
            try {
                // Matches the result's patchTinkerID against the saved patch_name, which is the
                // patch file name; a missing patch_name throws JSONException, which the catch
                // below handles.
                if (patchResult.patchTinkerID != null && savedPatchInfo != null && patchResult.patchTinkerID.equals(savedPatchInfo.getString("patch_name"))) {
                    String prefString = TinkerConfigStore.getInstance(HaitaoApplication.getContext())
                            .getTinkerInfo("tinker_info");
                    if (!TextUtils.isEmpty(prefString)) {
                        JSONObject object = new JSONObject(prefString);
                        String flag = object.getString("patch_install_flag");
                        // Only the N-to-Y transition writes, so a repeated result for an already
                        // confirmed patch causes no second commit.
                        if ("N".equals(flag)) {
                            object.put("patch_install_flag", "Y");
                            TinkerConfigStore.getInstance(HaitaoApplication.getContext()).saveString("tinker_info", object.toString());
                        }
                    }
                }
            } catch (JSONException e) {
                Log.d(TAG, "", e);
            }
        }
    }

    public static void loadPatch(ArrayList<TinkerPatchEntity> tinkerPatchEntities) {
        if (tinkerPatchEntities != null && tinkerPatchEntities.size() > 0) {
            // Only the first entity is considered; any further entries are ignored.
            TinkerPatchEntity tpe = tinkerPatchEntities.get(0);
            if (tpe != null && !TextUtils.isEmpty(tpe.getFileName()) && !TextUtils.isEmpty(tpe.getPatchUrl())) {
                final File patchFile = new File(DownloadPaths.defaultDownloadPath, tpe.getFileName());
                // Rejects a name like "../x" before any record is written or any file is touched.
                if (!isInDownloadPath(patchFile)) {
                    Log.d(TAG, "invalid patch file name = " + tpe.getFileName());
                    return;
                }
                // Never null here, because the file name was checked as non-empty above.
                final JSONObject object = TinkerPatchManager.buildDownloadProtocol(tpe.getFileName());
                if (!TinkerPatchManager.hasInstallPatch(tpe.getFileName())) {
                    JSONObject oldPathInfo = TinkerPatchManager.getSavedPatchInfo();
                    if (oldPathInfo != null) {
                        try {
                            String oldPatchName = oldPathInfo.getString("patch_name");
                            // The old file is deleted only when the name changes, and
                            // deleteOldPatch also requires the old record to be at Y.
                            if (!tpe.getFileName().equals(oldPatchName)) {
                                deleteOldPatch();
                            }
                        } catch (Exception e) {
                            DebugLog.e(TAG, "删除旧的补丁包出错", e);
                        }
                    }
                    // 缓存补丁信息
                    TinkerConfigStore.getInstance(HaitaoApplication.getContext()).saveString("tinker_info", object.toString());

                    // 先在download目录下查找，如果没有则下载
                    if (patchFile.exists()) {
                        try {
                            // The record with flag N was already committed above, so onPatchResult
                            // can match the result Tinker later reports and flip it to Y.
                            TinkerInstaller.onReceiveUpgradePatch(HaitaoApplication.getContext(), patchFile.getAbsolutePath());
                        } catch (Exception e) {
                            DebugLog.e(TAG, "加载补丁出错", e);
                        }

                    } else {
                        // Only onDownloadComplete acts, handing Tinker the same patchFile path
                        // built earlier. A failed download does nothing and leaves the N record,
                        // so the next loadPatch with that name passes hasInstallPatch and
                        // downloads again.
                        SimpleDownloadManager.getInstance(HaitaoApplication.getContext()).startDownload(tpe.getPatchUrl(), tpe.getFileName(), new ISimpleDownloadListener() {
                            @Override
                            public void onStart(int downloadId) {

                            }

                            @Override
                            public void onProgress(int downloadId, long total, long current, int progress) {

                            }

                            @Override
                            public void onDownloadComplete(int downloadId) {
                                try {
                                    TinkerInstaller.onReceiveUpgradePatch(HaitaoApplication.getContext(), patchFile.getAbsolutePath());
                                } catch (Exception e) {
                                    DebugLog.e(TAG, "加载补丁出错", e);
                                }
                            }

                            @Override
                            public void onDownloadFailed(int downloadId, int errorCode, String msg) {

                            }

                            @Override
                            public void onCreateDownload(IDownload download) {

                            }
                        });
                    }
                }
            }
        }
    }
}
