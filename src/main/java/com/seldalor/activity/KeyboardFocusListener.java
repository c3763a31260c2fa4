/*
 * Focus listener that, each time a view gains focus, passes the stored activity and that view to
 * PBKeyboardActivity.a; losing focus does nothing.
 */
package com.seldalor.activity;

import android.view.View;

import cmb.pb.ui.PBKeyboardActivity;

public class KeyboardFocusListener implements View.OnFocusChangeListener {
    final PBKeyboardActivity activity;

    public KeyboardFocusListener(final PBKeyboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            PBKeyboardActivity.a(this.activity, view);
        }
    }
}
