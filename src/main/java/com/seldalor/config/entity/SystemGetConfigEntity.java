/*
 * Response wrapper whose getData returns the SystemGetConfigData payload; no setter is provided.
 */
package com.seldalor.config.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

/**
 * 首页配置信息Entity
 */
public class SystemGetConfigEntity extends BaseHaitaoEntity {
    private SystemGetConfigData data;

    public SystemGetConfigData getData() {
        return data;
    }
}
