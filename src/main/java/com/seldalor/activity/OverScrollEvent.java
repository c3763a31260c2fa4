/*
 * Event that records horizontal and vertical over-scroll amounts given at construction.
 */
package com.seldalor.activity;

public class OverScrollEvent extends BaseEvent {
    private int overScrollX;
    private int overScrollY;

    public OverScrollEvent(int pOverScrollX, int pOverScrollY) {
        overScrollX = pOverScrollX;
        overScrollY = pOverScrollY;
    }
}
