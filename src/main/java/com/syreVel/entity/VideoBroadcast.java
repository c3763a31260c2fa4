/*
 * Only nickname and msg have setters; every other field is read-only here, so its value must come
 * from how the message is parsed. toString lists the kind and the text fields but leaves out the
 * counts, likes and product.
 */
package com.syreVel.entity;

import com.seltanor.common.http.request.IRequestResult;

/**
 * One message of a live room's web socket. response tells its kind (9 a product, 5 a cart, order
 * or store notice, 7 and 8 the end of the show); the other fields carry what that kind shows.
 */
public class VideoBroadcast implements IRequestResult {
    private int response;
    private String nickname;
    private String msg;
    private String subject;
    private String type;
    /**
     * The viewer and like counts are held as strings, so parse them before doing arithmetic.
     */
    private String userCounts;
    private String likes;
    /**
     * The product that a kind 9 message shows.
     */
    private VideoProductsItem product;

    public int getResponse() {
        return response;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSubject() {
        return subject;
    }

    public String getType() {
        return type;
    }

    public String getUserCounts() {
        return userCounts;
    }

    public String getLikes() {
        return likes;
    }

    public VideoProductsItem getProduct() {
        return product;
    }

    @Override
    public String toString() {
        return "VideoBroadcast{response=" + response + ", nickname=" + nickname + ", msg=" + msg
                + ", type=" + type + ", subject=" + subject + "}";
    }
}
