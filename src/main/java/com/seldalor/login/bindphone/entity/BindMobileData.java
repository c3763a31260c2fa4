/*
 * Bind reply data carrying the optional new nickname.
 */
package com.seldalor.login.bindphone.entity;

public class BindMobileData {
    private String NewNickName;

    public String getNewNickName() {
        return NewNickName;
    }
}
