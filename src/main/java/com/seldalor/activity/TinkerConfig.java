/*
 * Mutable static settings for patch state and app info. They start disabled, with no current patch
 * and loaded version -1.
 */
package com.seldalor.activity;

public class TinkerConfig {
    public static boolean isEnabled = false;
    public static String currentPatch = "";
    public static int loadedVersion = -1;
    public static String description = "tinker is sample to use";
    public static String appVersion = "1.0";
    public static String channel = "all";

}
