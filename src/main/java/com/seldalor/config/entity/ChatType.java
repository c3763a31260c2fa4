/*
 * Shared string constants for chat type values.
 */
package com.seldalor.config.entity;

public interface ChatType {
    public static final String HAIMI = "HaiMi";
    public static final String HUAN_XIN = "HuanXin";
}
