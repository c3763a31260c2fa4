/*
 * A static helper: if CmbKeyboardHolder currently holds a field, the system soft keyboard is
 * hidden from that field's window.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import cmb.pb.ui.cmbwidget.CmbEditText;

/**
 * Helpers of the CMB secure keyboard.
 */
public class KeyboardUtil {

    /**
     * Called when the secure keyboard has been laid out again: the system keyboard stays hidden
     * from the field that the secure keyboard types into.
     */
    public static void onKeyboardLayoutChanged(Context context) {
        // When no field is held, the call does nothing.
        CmbEditText editText = CmbKeyboardHolder.getEditText();
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides by the field's window token; flag 0 asks for the keyboard to be hidden however
            // it was shown.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
