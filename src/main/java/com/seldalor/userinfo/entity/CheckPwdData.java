/*
 * Read-only holder whose Token stays null unless filled reflectively.
 */
package com.seldalor.userinfo.entity;

/**
 * Result of a password check: the token that lets the bound phone be changed.
 */
public class CheckPwdData {
    private String Token;

    public String getToken() {
        return Token;
    }
}
