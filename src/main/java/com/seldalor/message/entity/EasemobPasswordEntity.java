/*
 * Response entity that adds one EasemobPasswordData payload to BaseHaitaoEntity, with a getter, a
 * setter and a toString that prints only that payload.
 */
package com.seldalor.message.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class EasemobPasswordEntity extends BaseHaitaoEntity {
    private EasemobPasswordData data;

    public EasemobPasswordData getData() {
        return data;
    }

    public void setData(EasemobPasswordData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "EasemobPasswordEntity [data=" + data + "]";
    }

}
