/*
 * Two plain stored columns: userName ties a draft to its conversation and content holds the text.
 * Saving, finding and deleting rows come from the DataSupport base class.
 */
package com.seldalor.message.entity;

import org.litepal.crud.DataSupport;

/**
 * An unsent message kept for one conversation (stored with LitePal); the chat screen keeps and
 * restores it, and the conversation list shows it in place of the last message.
 */
public class ChatDraftEntity extends DataSupport {
    private String userName;
    private String content;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
