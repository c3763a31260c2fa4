/*
 * Wraps one SystemGetConfigData given at construction and reads two of its values through it; a
 * null config makes both getters throw.
 */
package com.seldalor.activity;

import com.seldalor.config.entity.SystemGetConfigData;

public class SystemConfigAccessor {

    private SystemGetConfigData systemConfig;

    public SystemConfigAccessor(SystemGetConfigData systemConfig) {
        this.systemConfig = systemConfig;
    }

    public String getDefaultIndex() {
        return systemConfig.getDefaultIndex();
    }

    public String getNewcomerUrl() {
        return systemConfig.getNewcomerUrl();
    }
}
