/*
 * Holds the build's version type, chosen once when the class loads, from the manifest meta-data
 * "VERSION_TYPE". The name must match a constant exactly; anything else, null included, falls back
 * to INTERNAL.
 */
package com.seldalor.constant;

import android.util.Log;

import com.seldalor.activity.JsonUtil;

public class AppBuilder {

    private static final String TAG = AppBuilder.class.getSimpleName();
    public static VersionType versionType = VersionType.ONLINE;

    public enum VersionType {
        ONLINE, //线上正式版
        INTERNAL, //内部测试版
        INNERTEST,
        MOCKONLINE;

        /**
         * Matching is case-sensitive: "MOCKONLINE" gives MOCKONLINE, but "online" gives INTERNAL.
         */
        public static VersionType getVersionType(String type) {
            VersionType[] values = values();
            for (VersionType value : values) {
                if (value.name().equals(type)) {
                    return value;
                }
            }
            return INTERNAL;
        }
    }

    /**
     * Only INTERNAL and MOCKONLINE count as internal; INNERTEST does not.
     */
    public static boolean isInternalVersion() {
        return versionType == VersionType.INTERNAL || versionType == VersionType.MOCKONLINE;
    }

    static {
        // Runs after the field initializer above, so ONLINE is only the value until this block
        // replaces it.
        String versionTypeName = JsonUtil.getMetaDataString("VERSION_TYPE");
        Log.d(TAG, "versionType = " + versionTypeName);
        versionType = VersionType.getVersionType(versionTypeName);
        Log.d(TAG, "VERSION_TYPE = " + versionType);
    }
}
