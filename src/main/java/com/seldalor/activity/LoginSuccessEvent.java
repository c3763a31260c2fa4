/*
 * Event with a login entry-type string and a Serializable payload, which getData exposes as a
 * plain Object; toString prints both under m-prefixed labels.
 */
package com.seldalor.activity;

import java.io.Serializable;

public class LoginSuccessEvent extends BaseEvent {
    private String entryLoginType;
    private Serializable data;

    public String getEntryLoginType() {
        return entryLoginType;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "LoginSuccessEvent{" +
                "mEntryLoginType='" + entryLoginType + '\'' +
                ", mData=" + data +
                '}';
    }
}
