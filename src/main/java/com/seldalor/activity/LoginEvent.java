/*
 * Event carrying a login outcome on the bus. The two-argument form marks success (state 0) with
 * openid and token, while the state-only form reports other outcomes.
 */
package com.seldalor.activity;

public class LoginEvent extends StateEvent {
    public String openid;
    public String accessToken;
    public LoginEvent(String openid,String accessToken) {
        setState(0);
        this.openid=openid;
        this.accessToken=accessToken;
    }
    public LoginEvent(int state) {
        setState(state);
    }
}
