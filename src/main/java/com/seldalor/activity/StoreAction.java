/*
 * Carries one type string set by subclasses; the field is protected, so subclasses can also change
 * it later.
 */
package com.seldalor.activity;

/**
 * What a dispatcher hands to its stores: a typed message that each store matches by type.
 */
public abstract class StoreAction {
    protected String type;

    protected StoreAction(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
