/*
 * A single process-wide flag, computed once when the class loads, from AppBuilder's build type.
 */
package com.seldalor.activity;

import com.seldalor.constant.AppBuilder;

/**
 * Debug switch: on for every build but the online one (VERSION_TYPE meta-data other than ONLINE).
 */
public class DebugMode {

    public static boolean debugMode = AppBuilder.versionType != AppBuilder.VersionType.ONLINE;
}
