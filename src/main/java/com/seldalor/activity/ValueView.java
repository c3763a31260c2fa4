/*
 * Raw BaseView that can also show a message and switch a loading state on or off.
 */
package com.seldalor.activity;

public interface ValueView extends BaseView {
    void showMessage(String message);
    void setLoading(boolean isLoading);
}
