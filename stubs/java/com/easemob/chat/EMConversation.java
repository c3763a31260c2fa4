/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry serves; there is no chat
 * server here. The messages exchanged with one user or group, held in memory, oldest first, with
 * the count of those not yet read.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String userName;
    private final boolean group;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unreadMsgCount;

    public EMConversation(String userName, boolean group) {
        this.userName = userName;
        this.group = group;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isGroup() {
        return group;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return messages;
    }

    public synchronized void addMessage(EMMessage message) {
        messages.add(message);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** The messages held in memory. */
    public synchronized int getMsgCount() {
        return messages.size();
    }

    /** All messages of the conversation; with no database behind it, those held in memory. */
    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public synchronized void resetUnreadMsgCount() {
        unreadMsgCount = 0;
    }

    /**
     * The messages older than those in memory, up to pageSize: none, as every message of the
     * conversation is held in memory and there is no database behind it.
     */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        return new ArrayList<EMMessage>();
    }
}
