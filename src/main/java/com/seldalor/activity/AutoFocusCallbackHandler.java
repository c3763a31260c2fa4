/*
 * Forwards one camera auto-focus result to a Handler. setHandler sets the target handler and
 * message code. The next onAutoFocus posts that code with the success flag, delayed by 1.5
 * seconds.
 */
package com.seldalor.activity;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class AutoFocusCallbackHandler implements Camera.AutoFocusCallback {

    private static final String TAG = AutoFocusCallbackHandler.class.getSimpleName();
    private Handler handler;
    private int message;

    void setHandler(Handler autoFocusHandler, int autoFocusMessage) {
        this.handler = autoFocusHandler;
        this.message = autoFocusMessage;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            Message msg = handler.obtainMessage(message, success);
            handler.sendMessageDelayed(msg, 1500L);
            // Clearing the handler makes the callback fire only once, so setHandler must be called
            // again before each new focus cycle.
            handler = null;
        } else {
            Log.d(TAG, "Got auto-focus callback, but no handler for it");
        }
    }

}
