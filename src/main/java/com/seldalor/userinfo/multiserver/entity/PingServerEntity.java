/*
 * Holds a PingServerData payload on top of BaseHaitaoEntity, exposed by a getter and setter and
 * printed by toString.
 */
package com.seldalor.userinfo.multiserver.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class PingServerEntity extends BaseHaitaoEntity {
    PingServerData data;

    public PingServerData getData() {
        return data;
    }

    public void setData(PingServerData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "PingServerEntity{" +
                "data=" + data +
                '}';
    }
}
