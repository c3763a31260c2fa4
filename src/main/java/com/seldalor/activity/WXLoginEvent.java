/*
 * Login event that extends StateEvent with an optional token; the state constructors leave the
 * token null.
 */
package com.seldalor.activity;

import com.seldalor.activity.wxapi.entity.WXTokenEntity;

/**
 * Description : 微信登陆事件
 */
public class WXLoginEvent extends StateEvent {
    private WXTokenEntity token;

    public WXLoginEvent() {
        setState(0);
    }

    public WXLoginEvent(int state) {
        this();
        setState(state);
    }

    /**
     * This constructor leaves state at StateEvent's default of 0, the same as the no-argument
     * constructor.
     */
    public WXLoginEvent(WXTokenEntity entity) {
        this.token = entity;
    }

    public WXTokenEntity getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "WXLoginEvent{" +
                "entity=" + token +
                '}';
    }
}
