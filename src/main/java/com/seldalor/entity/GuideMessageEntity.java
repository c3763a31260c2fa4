/*
 * Wraps one GuideMessageData in the shared base entity, with a plain getter and setter.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class GuideMessageEntity extends BaseHaitaoEntity {
    private GuideMessageData data;

    public GuideMessageData getData() {
        return data;
    }

    public void setData(GuideMessageData data) {
        this.data = data;
    }

}
