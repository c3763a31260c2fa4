/*
 * Callback that receives a new top-left position together with the previous one.
 */
package com.seldalor.activity;

public interface BoundsListener {
    void onBoundsChanged(int left,int top,int oldLeft,int oldTop);
}
