/*
 * Passes each ACTION_DOWN touch, together with the touched view, to a static PBKeyboardActivity
 * method for the stored activity, and returns true so every touch event is consumed.
 */
package com.seldalor.activity;

import android.view.MotionEvent;
import android.view.View;

import cmb.pb.ui.PBKeyboardActivity;

public class KeyboardTouchListener implements View.OnTouchListener {
    final PBKeyboardActivity activity;

    public KeyboardTouchListener(PBKeyboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            PBKeyboardActivity.a(this.activity, view);
        return true;
    }
}
