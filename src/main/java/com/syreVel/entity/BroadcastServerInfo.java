/*
 * Holds the chat server's connection values: host, port, token, user id, nickname and session id.
 * Every field is a string with a getter only, and no setters exist.
 */
package com.syreVel.entity;

/**
 *  这个对象是聊天系统的Host，Port，Token的对象
 */
public class BroadcastServerInfo {
    private String host;
    /**
     * Kept as a string, so a caller that opens a connection must parse it into a number first.
     */
    private String port;
    private String token;
    private String userId;
    private String nickname;
    private String sessionid;

    public String getHost() {
        return host;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPort() {
        return port;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionid() {
        return sessionid;
    }

    @Override
    public String toString() {
        return "BroadcastServerInfo{" +
                "host='" + host + '\'' +
                ", port='" + port + '\'' +
                ", token='" + token + '\'' +
                ", userId='" + userId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sessionid='" + sessionid + '\'' +
                '}';
    }
}
