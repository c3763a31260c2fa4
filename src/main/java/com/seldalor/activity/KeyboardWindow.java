package com.seldalor.activity;

import android.widget.PopupWindow;

/**
 * The window the CMB secure keyboard shows in; KeyboardMessageHandler clears it from the keyboard
 * when the keyboard closes.
 */
public class KeyboardWindow extends PopupWindow {
}
