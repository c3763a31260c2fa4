/*
 * A chat contact that adds an avatar string and lets the app set the nickname held by the SDK
 * contact type.
 */
package com.easemob.chatui.domain;

import com.easemob.chat.EMContact;

/**
 * A chat contact of the app: the SDK contact with a nickname and an avatar.
 */
public class User extends EMContact {
    private String avatar;

    public User(String username) {
        super(username);
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }
}
