/*
 * Contract for a selectable filter option: an identifier plus display text.
 */
package com.seldalor.activity;

/**
 * 过滤项
 */
public interface FilterItem {
    String getId();

    String getDesc();
}
