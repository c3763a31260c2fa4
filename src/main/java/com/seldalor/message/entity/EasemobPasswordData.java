/*
 * Read-only fields named as the server's JSON keys, with getters only, so values arrive by parsing
 * and callers cannot change them afterwards.
 */
package com.seldalor.message.entity;

/**
 * The chat account of the logged-in member: chat id (the member id), password, and the avatar and
 * nickname shown in chats.
 */
public class EasemobPasswordData {
    private String MemberID;
    private String Password;
    private String Avatar;
    private String NickName;

    public String getMemberID() {
        return MemberID;
    }

    public String getPassword() {
        return Password;
    }

    public String getAvatar() {
        return Avatar;
    }

    public String getNickName() {
        return NickName;
    }

}
