package com.seldalor.config.update;

/**
 * Whether an update check was started automatically or requested by the user.
 */
public enum CheckUpdateType {
    /**
     * automatically check for updates.
     */
    AUTO,
    /**
     * manually check the latest update.
     */
    MAMUALLY,
}
