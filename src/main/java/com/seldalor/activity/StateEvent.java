/*
 * Event base holding one integer state, which is zero until setState is called; WXLoginEvent
 * extends it.
 */
package com.seldalor.activity;

/**
 * EventBus - 带状态事件
 */
public class StateEvent extends BaseEvent {

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
