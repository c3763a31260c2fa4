/*
 * Wraps a UserCenterData payload in a BaseHaitaoEntity; toString appends the payload's own text
 * after the base text, printing "null" when no data is set.
 */
package com.seldalor.userinfo.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class UserCenterEntity extends BaseHaitaoEntity {
    private UserCenterData data;

    public UserCenterData getUserCenterData() {
        return data;
    }

    public void setUserCenterData(UserCenterData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return super.toString() + "UserCenterEntity [data=" + data + "]";
    }
}
