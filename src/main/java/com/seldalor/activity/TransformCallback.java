/*
 * Contract for an object that can be reset, given a rectangle and a listener, and asked whether it
 * is active.
 */
package com.seldalor.activity;

public interface TransformCallback {
    void reset();

    void setRect(float left, float top, float right, float bottom);

    void setListener(Listener listener);

    boolean isActive();

    interface Listener {
    }
}
