/*
 * Returns a device identifier that stays the same across calls and, where storage permission
 * allows, is also kept in a file under the storage root. Lookup order is: the in-memory cache, the
 * settings store, that file, the environment's device id, and finally a random UUID. A newly found
 * id is saved to settings and to the file when the file is absent.
 */
package com.seldalor.activity;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.seltanor.common.enviroment.Environment;

import java.util.UUID;

public class DeviceUuid {
    private String cachedInstanceId;

    private DeviceUuid() {
    }

    public static DeviceUuid getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Synchronized, so two concurrent first calls cannot each run the lookup and return different
     * ids.
     */
    public synchronized String getInstanceId(Context context) {
        if (!TextUtils.isEmpty(cachedInstanceId)) {
            return cachedInstanceId;
        } else {
            String rstID = SettingsStore.getInstance().getString("haimi_uuid");
            if (TextUtils.isEmpty(rstID)) {
                rstID = null;
                if (PermissionEntity.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    long length = FileUtils.getFileSize(StoragePaths.rootDir + "48489haihaiah");
                    // The file is read only when its size is above zero and below 800000. Any
                    // other size is skipped and the next fallback is tried.
                    if (length > 0 && length < 800000) {
                        rstID = FileUtils.readFile(StoragePaths.rootDir + "48489haihaiah", "UTF-8").toString();
                    }
                }
                if (TextUtils.isEmpty(rstID)) {
                    if (PermissionEntity.hasPermissions(context, Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Environment env = Environment.getInstance(context);
                        rstID = env.getDeviceId();
                    }
                    if (TextUtils.isEmpty(rstID)) {
                        rstID = UUID.randomUUID().toString();
                        SettingsStore.getInstance().setSetting("haimi_uuid", rstID);
                    } else {
                        SettingsStore.getInstance().setSetting("haimi_uuid", rstID);
                    }
                }
                // Writes the file only when it does not already hold a readable id, so an id
                // already in the file is never overwritten.
                if (!TextUtils.isEmpty(rstID) && !hasExternalIdFile()) {
                    if (PermissionEntity.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        FileUtils.writeFile(StoragePaths.rootDir + "48489haihaiah", rstID);
                    }
                }
            }
            // The id is non-empty here on every path, because the last fallback is a random UUID.
            // Later calls therefore return it from the cache.
            cachedInstanceId = rstID;
            return rstID;
        }
    }

    private boolean hasExternalIdFile() {
        String externalID = null;
        long length = FileUtils.getFileSize(StoragePaths.rootDir + "48489haihaiah");

        if (length > 0 && length < 800000) {
            externalID = FileUtils.readFile(StoragePaths.rootDir + "48489haihaiah", "UTF-8").toString();
        }
        return !TextUtils.isEmpty(externalID);
    }

    /**
     * The class loader creates the instance once, on first access to this holder, which gives lazy
     * creation without explicit locking.
     */
    static class InstanceHolder {
        private static final DeviceUuid instance = new DeviceUuid();

    }
}
