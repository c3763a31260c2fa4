/*
 * Handles Handler messages for a keyboard, choosing the work by msg.what; all the state it reads
 * and changes belongs to the CMBKeyboardFunc instance. Codes 0 and 1 build new text from a key
 * code or a string, encrypt it with CipherUtil when m is true, and pass the result to a with "NO".
 * Code 2 builds the text the same way but passes "YES". It then calls a with a null
 * KeyboardWindow, calls PBKeyboardActivity.a, and replays a tap at the touched point on the view
 * from g. Every step runs on the handler's looper thread.
 */
package com.seldalor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import cmb.pb.ui.PBKeyboardActivity;
import cmb.pb.util.CMBKeyboardFunc;

public class KeyboardMessageHandler extends Handler {
    /**
     * The keyboard this handler works on; the handler keeps no state of its own.
     */
    final CMBKeyboardFunc keyboard;

    public KeyboardMessageHandler(CMBKeyboardFunc keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void handleMessage(Message msg) {
        int keyDownCode;
        // Code 0 carries an int under "KeyCode", code 1 a string under "KeyString", and code 2
        // floats under "rawX" and "rawY". Any other code is ignored.
        switch (msg.what) {
            case 0:
                keyDownCode = msg.getData().getInt("KeyCode");
                // When k is true, the message only calls a(keyboard, false) and returns; no text
                // is built.
                if (CMBKeyboardFunc.k(this.keyboard)) {
                    CMBKeyboardFunc.a(this.keyboard, false);
                    return;
                }
                CMBKeyboardFunc.a(this.keyboard, "YES");
                CMBKeyboardFunc func = this.keyboard;
                // The key code is cast to a char, so 65 adds "A". The value from l with that char
                // appended is passed to b, and the later steps read l again.
                CMBKeyboardFunc.b(func, new StringBuilder(String.valueOf(CMBKeyboardFunc.l(func))).append(Character.toString((char) keyDownCode)).toString());
                String edittxt;
                if (CMBKeyboardFunc.m(this.keyboard)) {
                    String keyi;
                    // If n is empty or null, CipherUtil.encrypt is used with no key; otherwise
                    // encryptWithKey uses n. The length passed on is always that of the text from
                    // l, not of the encrypted text.
                    if ("".equals(CMBKeyboardFunc.n(this.keyboard)) || CMBKeyboardFunc.n(this.keyboard) == null) {
                        keyi = CipherUtil.encrypt(CMBKeyboardFunc.l(this.keyboard));
                    } else {
                        keyi = CipherUtil.encryptWithKey(CMBKeyboardFunc.l(this.keyboard), CMBKeyboardFunc.n(this.keyboard));
                    }
                    edittxt = CMBKeyboardFunc.a(this.keyboard, keyi, CMBKeyboardFunc.l(this.keyboard).length(), "NO");
                } else {
                    edittxt = CMBKeyboardFunc.a(this.keyboard, CMBKeyboardFunc.l(this.keyboard), CMBKeyboardFunc.l(this.keyboard).length(), "NO");
                }
                CMBKeyboardFunc.a(this.keyboard, true, CMBKeyboardFunc.o(this.keyboard), edittxt);
                return;
            case 1:
                String keytext = msg.getData().getString("KeyString");
                if (CMBKeyboardFunc.k(this.keyboard)) {
                    CMBKeyboardFunc.a(this.keyboard, false);
                    return;
                }
                CMBKeyboardFunc.a(this.keyboard, "YES");
                // Unlike code 0, the received string goes to b as it is, without being joined to
                // the value from l.
                CMBKeyboardFunc.b(this.keyboard, keytext);
                if (CMBKeyboardFunc.m(this.keyboard)) {
                    if ("".equals(CMBKeyboardFunc.n(this.keyboard)) || CMBKeyboardFunc.n(this.keyboard) == null) {
                        keytext = CipherUtil.encrypt(CMBKeyboardFunc.l(this.keyboard));
                    } else {
                        keytext = CipherUtil.encryptWithKey(CMBKeyboardFunc.l(this.keyboard), CMBKeyboardFunc.n(this.keyboard));
                    }
                    edittxt = CMBKeyboardFunc.a(this.keyboard, keytext, CMBKeyboardFunc.l(this.keyboard).length(), "NO");
                } else {
                    edittxt = CMBKeyboardFunc.a(this.keyboard, CMBKeyboardFunc.l(this.keyboard), CMBKeyboardFunc.l(this.keyboard).length(), "NO");
                }
                CMBKeyboardFunc.a(this.keyboard, true, CMBKeyboardFunc.o(this.keyboard), edittxt);
                return;
            case 2:
                // -1 is MATCH_PARENT, applied to both width and height.
                android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(-1, -1);
                CMBKeyboardFunc.a(this.keyboard).setLayoutParams(layoutParams);
                String PBCipherText;
                // When p returns "NO", a single space is passed instead of the text, still with
                // the length of the text from l.
                if ("NO".equals(CMBKeyboardFunc.p(this.keyboard))) {
                    PBCipherText = CMBKeyboardFunc.a(this.keyboard, " ", CMBKeyboardFunc.l(this.keyboard).length(), "YES");
                } else if (CMBKeyboardFunc.m(this.keyboard)) {
                    if ("".equals(CMBKeyboardFunc.n(this.keyboard)) || CMBKeyboardFunc.n(this.keyboard) == null) {
                        keytext = CipherUtil.encrypt(CMBKeyboardFunc.l(this.keyboard));
                    } else {
                        keytext = CipherUtil.encryptWithKey(CMBKeyboardFunc.l(this.keyboard), CMBKeyboardFunc.n(this.keyboard));
                    }
                    PBCipherText = CMBKeyboardFunc.a(this.keyboard, keytext, CMBKeyboardFunc.l(this.keyboard).length(), "YES");
                } else {
                    PBCipherText = CMBKeyboardFunc.a(this.keyboard, CMBKeyboardFunc.l(this.keyboard), CMBKeyboardFunc.l(this.keyboard).length(), "YES");
                }
                CMBKeyboardFunc.a(this.keyboard, true, CMBKeyboardFunc.o(this.keyboard), PBCipherText);
                // The cast picks the overload of a that takes a KeyboardWindow.
                CMBKeyboardFunc.a(this.keyboard, (KeyboardWindow) null);
                PBKeyboardActivity.a(CMBKeyboardFunc.h(this.keyboard));
                Bundle bundle = msg.getData();
                float rawX = bundle.getFloat("rawX");
                // rawY is shifted by PBKeyboardActivity.d() before the tap is replayed.
                float rawY = bundle.getFloat("rawY") + PBKeyboardActivity.d();
                // Send a tap (down then up) at the touched position to the underlying view
                MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, rawX, rawY, 0);
                MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, rawX, rawY, 0);
                CMBKeyboardFunc.g(this.keyboard).dispatchTouchEvent(downEvent);
                // Down is dispatched before up so the view receives a complete tap; both events
                // carry the same timestamp.
                CMBKeyboardFunc.g(this.keyboard).dispatchTouchEvent(upEvent);
                Log.v(CMBKeyboardFunc.a(), "msg_destroy");
                return;
            default:
                return;
        }
    }
}
