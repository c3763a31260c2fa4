/*
 * Callback contract with two argument-free hooks, onShow and onHide.
 */
package com.seldalor.activity;

public interface LoadingCallback {
    void onShow();

    void onHide();
}
