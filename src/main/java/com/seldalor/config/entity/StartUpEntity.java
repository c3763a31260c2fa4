/*
 * Response wrapper that carries a StartUpData payload, read through getData; it has no setter.
 */
package com.seldalor.config.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

/**
 * Http返回的数据实体对象
 */
public class StartUpEntity extends BaseHaitaoEntity {

    private StartUpData data;

    public StartUpData getData() {
        return data;
    }

}
