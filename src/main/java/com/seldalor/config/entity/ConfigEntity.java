/*
 * Wraps the configuration response. data is never set in this class, so only the response parser
 * fills it, and getData may return null.
 */
package com.seldalor.config.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.io.Serializable;

/**
 * 应用配置接口的返回：版本更新与系统配置
 */
public class ConfigEntity extends BaseHaitaoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private ConfigData data;

    public ConfigData getData() {
        return data;
    }
}
