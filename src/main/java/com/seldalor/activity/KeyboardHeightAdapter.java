/*
 * Responds to a selected position by giving a full-width layout a height derived from that
 * position, updating stored offsets through the handler's keyboardFunc, and then telling
 * KeyboardUtil with the application context that the keyboard layout has changed.
 */
package com.seldalor.activity;

import android.widget.LinearLayout;

import cmb.pb.util.CMBKeyboardFunc;

class KeyboardHeightAdapter implements PositionListener {
    final CmbKeyboardHandler keyboard;

    KeyboardHeightAdapter(CmbKeyboardHandler handler) {
        keyboard = handler;
    }

    @Override
    public void onPositionSelected(int i) {
        CMBKeyboardFunc.a(keyboard.keyboardFunc, CMBKeyboardFunc.a(keyboard.keyboardFunc).getHeight());
        int height = CMBKeyboardFunc.b(keyboard.keyboardFunc) - i;
        // The new height is the value read through b minus the selected position i, applied with
        // width -1, which is MATCH_PARENT.
        CMBKeyboardFunc.a(keyboard.keyboardFunc).setLayoutParams(new LinearLayout.LayoutParams(-1, height));
        CMBKeyboardFunc.b(keyboard.keyboardFunc, i - (CMBKeyboardFunc.b(keyboard.keyboardFunc) - (CMBKeyboardFunc.c(keyboard.keyboardFunc) - CMBKeyboardFunc.a(keyboard.keyboardFunc).getScrollY())));
        if (CMBKeyboardFunc.d(keyboard.keyboardFunc) > 0) {
            CMBKeyboardFunc.b(keyboard.keyboardFunc, CMBKeyboardFunc.a(keyboard.keyboardFunc).getScrollY() + CMBKeyboardFunc.d(keyboard.keyboardFunc));
            CMBKeyboardFunc.e(keyboard.keyboardFunc).post(CMBKeyboardFunc.f(keyboard.keyboardFunc));
        }
        KeyboardUtil.onKeyboardLayoutChanged(CMBKeyboardFunc.g(keyboard.keyboardFunc).getApplicationContext());
    }
}
