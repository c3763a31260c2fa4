/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry serves; there is no chat
 * server here. A chat contact: its name and nickname.
 */
package com.easemob.chat;

public class EMContact {

    protected String username;
    protected String nick;

    public EMContact(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }
}
