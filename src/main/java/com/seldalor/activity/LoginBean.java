/*
 * Carries one login result: the provider's type code plus the token and user id returned by the
 * platform.
 */
package com.seldalor.activity;

public class LoginBean {
    private int loginType;
    private String token;
    private String userId;

    public LoginBean(int loginType,String token,String userId){
        this.loginType=loginType;
        this.token=token;
        this.userId=userId;

    }
    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

}
