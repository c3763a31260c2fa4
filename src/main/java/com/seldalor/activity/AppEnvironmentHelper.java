/*
 * Applies build-type and server-driven switches at start-up. setupCrashLogging chooses whether
 * DebugLog records uncaught exceptions. applyHttpsSetting points ApiEndpoints at the secure or
 * insecure server using StartUpManager's cached config, so it reflects whatever was cached last;
 * StartUpManager calls it right after caching fresh data.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;

import com.seltanor.common.analytics.AnalytisManager;
import com.seltanor.common.log.DebugLog;
import com.seldalor.config.entity.SystemGetConfigData;
import com.seldalor.constant.AppBuilder;

public class AppEnvironmentHelper {
    /**
     * 切换日志收集工具
     */
    public static void setupCrashLogging(Context context) {
        // Non-online builds always record uncaught exceptions. Online builds do so only when the
        // stored upload flag (default false) is set, and the analytics switch is set to the
        // opposite of that flag.
        if (AppBuilder.versionType != AppBuilder.VersionType.ONLINE) {
            DebugLog.logUncaughtException(context);
        } else {
            boolean uploadCrash = SettingsStore.getInstance().getBoolean("com.seldalor.activity.upload_crash_flag", false);
            if (uploadCrash) {
                DebugLog.logUncaughtException(context);
                AnalytisManager.getInstance().setSwithFlag(false);
            } else {
                AnalytisManager.getInstance().setSwithFlag(true);
            }
        }
    }

    /**
     * 设置Https相关数据
     */
    public static void applyHttpsSetting() {
        // Other build types leave the endpoint unchanged. A server force flag of "Y" wins, then a
        // non-empty local setting, then the server's open flag. For example, force "N", local
        // "false" and server open "Y" select the insecure server.
        if (AppBuilder.versionType == AppBuilder.VersionType.ONLINE || AppBuilder.versionType == AppBuilder.VersionType.INNERTEST) {
            SystemGetConfigData data = StartUpManager.getCachedStartUpData().getSystem_get_config();
            if ("Y".equals(data.getHttpsSettingForcible())) {
                // 服务器强制设定，按照服务器的设定决定是否用Https
                if ("Y".equals(data.getHttpsIsOpened())) {
                    ApiEndpoints.useSecureServer();
                } else {
                    ApiEndpoints.useInsecureServer();
                }
            } else {
                String httpsSetting = SettingsStore.getInstance().getString("com.seldalor.activity.setting_https");
                if (TextUtils.isEmpty(httpsSetting)) {
                    // 没有强制设定，此时本地如果无设置，按照服务器的设定决定是否用Https
                    if ("Y".equals(data.getHttpsIsOpened())) {
                        ApiEndpoints.useSecureServer();
                    } else {
                        ApiEndpoints.useInsecureServer();
                    }
                } else if ("true".equals(httpsSetting)) {
                    // 用户选择了Https
                    ApiEndpoints.useSecureServer();
                } else {
                    // 用户选择了否
                    ApiEndpoints.useInsecureServer();
                }
            }
        }

    }
}
