/*
 * A missing or lower-case HasChat reads as false, and the raw string is never exposed.
 */
package com.seldalor.message.entity;

/**
 * Payload of the remind-message request: whether the chat history has news to show.
 */
public class RemindMessageData {
    private String HasChat;

    /**
     * Only "Y" counts as true.
     */
    public boolean hasChat() {
        return "Y".equals(HasChat);
    }
}
