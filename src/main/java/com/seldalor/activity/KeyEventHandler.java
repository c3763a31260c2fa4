/*
 * Applies keyboard messages to one CmbEditText. When what is 0, one character is inserted from
 * KeyCode. When what is 1, the whole text is replaced by KeyString. When what is 2, a tap is
 * replayed at rawX and rawY. For 0 and 1, if CmbEditText.d(editText) is true, the input is
 * ignored: the text is emptied and CmbEditText.a(editText, false) is called. The default Handler
 * constructor binds it to the looper of the thread that creates it.
 */
package com.seldalor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.view.MotionEvent;

import cmb.pb.ui.PBKeyboardActivity;
import cmb.pb.ui.cmbwidget.CmbEditText;

/**
 * 安全键盘键盘消息处理器
 */
public class KeyEventHandler extends Handler {
    /**
     * Target field; cases 0 and 1 do nothing when it is null.
     */
    final CmbEditText editText;

    public KeyEventHandler(CmbEditText editText) {
        this.editText = editText;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what)
        {
            case 0:
            {
                if (this.editText != null)
                {
                    this.editText.requestFocus();
                    if (CmbEditText.d(this.editText))
                    {
                        PBKeyboardActivity.c().b();
                        this.editText.setText("");
                        CmbEditText.a(this.editText, false);
                    }
                    else
                    {
                        // The int key code is cast straight to a char and inserted at the
                        // selection start.
                        int keyId = msg.getData().getInt("KeyCode");
                        Editable editable = this.editText.getText();
                        editable.insert(this.editText.getSelectionStart(), Character.toString((char)keyId));
                    }
                }
                break;
            }
            case 1:
            {
                if (this.editText != null)
                {
                    this.editText.requestFocus();
                    if (CmbEditText.d(this.editText))
                    {
                        PBKeyboardActivity.c().b();
                        this.editText.setText("");
                        CmbEditText.a(this.editText, false);
                    }
                    else
                    {
                        String str = msg.getData().getString("KeyString");
                        this.editText.setText(str);
                        CmbEditText.a(this.editText, this.editText);
                    }
                }
                break;
            }
            case 2:
                CmbEditText.b(this.editText, false);
                if (CmbEditText.e(this.editText) != null) {
                    Bundle dataBundle = msg.getData();
                    float x = dataBundle.getFloat("rawX");
                    float y = dataBundle.getFloat("rawY");
                    // A down event followed by an up event at the same point and time acts as a
                    // tap on the view that CmbEditText.e returns.
                    CmbEditText.e(this.editText).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 0, x, y, 0));
                    CmbEditText.e(this.editText).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1, x, y, 0));
                }
                break;
        }
    }
}
