/*
 * Event holding an optional type string; the no-argument constructor leaves it null.
 */
package com.seldalor.activity;

/**
 * Description : 类型事件
 */
public class TypeEvent extends BaseEvent {
    private String type;

    public TypeEvent() {
    }

    public TypeEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
