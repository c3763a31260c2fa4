/*
 * Response wrapper whose data holds the chat server's connection info; toString nests data's own
 * toString.
 */
package com.syreVel.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class BroadcastServerEntity extends BaseHaitaoEntity {

    private BroadcastServerInfo data;

    public BroadcastServerInfo getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BroadcastServerEntity{" +
                "data=" + data +
                '}';
    }
}
