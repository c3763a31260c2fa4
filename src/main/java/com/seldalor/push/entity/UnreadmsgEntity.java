/*
 * Server response wrapper for unread counts: the base response fields plus a data object holding
 * an UnreadMsgNumEntity, with the base's text appended to the data in toString.
 */
package com.seldalor.push.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

/**
 * 服务端返回的未读消息数量的最外层实体类
 */
public class UnreadmsgEntity extends BaseHaitaoEntity {

    private UnreadMsgNumEntity data;

    public UnreadMsgNumEntity getData() {
        return data;
    }

    public void setData(UnreadMsgNumEntity data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "UnreadmsgEntity [data=" + data + "]" + super.toString();
    }

}
