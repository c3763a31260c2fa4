/*
 * Treats every build type except ONLINE as a debug build, decided once at class load.
 */
package com.seldalor.activity;

import com.seldalor.constant.AppBuilder;

public class DebugFlags {

    public static boolean isDebugBuild() {
        return AppBuilder.versionType != AppBuilder.VersionType.ONLINE;
    }

    public static final boolean debugMode = isDebugBuild();
}
