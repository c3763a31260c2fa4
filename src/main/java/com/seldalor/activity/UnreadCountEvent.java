/*
 * Event holding an unread message count given to its constructor.
 */
package com.seldalor.activity;

public class UnreadCountEvent extends BaseEvent {

    private int unreadMsgCount = 0;

    public UnreadCountEvent(int i) {
        this.unreadMsgCount = i;
    }
}
