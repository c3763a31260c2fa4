/*
 * Marker type for the row that UserDynamicView keeps at index 0.
 */
package com.seldalor.personal.entity;

public interface IDynamicTopData {
    // 空接口
}
