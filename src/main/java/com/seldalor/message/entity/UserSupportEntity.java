/*
 * Response entity holding a UserSupportData payload on top of BaseHaitaoEntity, with a plain
 * getter and setter.
 */
package com.seldalor.message.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class UserSupportEntity extends BaseHaitaoEntity {

    private UserSupportData data;

    public UserSupportData getData() {
        return data;
    }

    public void setData(UserSupportData data) {
        this.data = data;
    }

}
