/*
 * Extends BaseHaitaoEntity with one TopicHostData payload, read through getData.
 */
package com.seldalor.bbs.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class TopicHostEntity extends BaseHaitaoEntity {
    private TopicHostData data;

    public TopicHostData getData() {
        return data;
    }
}
