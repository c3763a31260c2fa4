/*
 * Response entity carrying a RemindMessageData payload; the message list reads hasChat() from it.
 */
package com.seldalor.message.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class RemindMessageEntity extends BaseHaitaoEntity {
    private RemindMessageData data;

    public RemindMessageData getData() {
        return data;
    }

    public void setData(RemindMessageData data) {
        this.data = data;
    }

}
