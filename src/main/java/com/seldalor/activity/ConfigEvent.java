/*
 * Event that hands a ConfigDetailData object to subscribers; it is fixed at construction and
 * returned as given.
 */
package com.seldalor.activity;

import com.seldalor.config.entity.ConfigDetailData;

/**
 * Description : 配置信息
 */
public class ConfigEvent extends BaseEvent {
    private ConfigDetailData configDetail;

    public ConfigEvent(ConfigDetailData configDetailData) {
        this.configDetail = configDetailData;
    }

    public ConfigDetailData getConfigDetail() {
        return configDetail;
    }
}
