/*
 * Event carrying an unread message count, fixed at construction and read through
 * getUnreadMsgCount.
 */
package com.seldalor.activity;

public class UnreadMsgCountEvent extends BaseEvent {
    private int unreadMsgCount = 0;

    public UnreadMsgCountEvent(int i) {
        this.unreadMsgCount = i;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }
}
