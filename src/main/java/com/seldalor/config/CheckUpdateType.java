/*
 * Two update-check modes, AUTO and MAMUALLY, as enum constants.
 */
package com.seldalor.config;

public enum CheckUpdateType {
    AUTO, MAMUALLY,
}
