/*
 * Touch listener for a CmbEditText. On finger release it tests whether the touch landed on the
 * right-hand compound drawable and passes the result to the field. On every event it then runs the
 * field's own state updates.
 */
package com.seldalor.activity;

import android.view.MotionEvent;
import android.view.View;

import cmb.pb.ui.cmbwidget.CmbEditText;

public class ClearButtonTouchListener implements View.OnTouchListener {
    final CmbEditText editText;

    private ClearButtonTouchListener(CmbEditText editText) {
        this.editText = editText;
    }

    public ClearButtonTouchListener(CmbEditText editText, ClearButtonTouchListener ignored) {
        this(editText);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Index 2 of getCompoundDrawables is the right drawable. For example, width 300, right
        // padding 10 and an intrinsic width of 24 give a hit band of x between 266 and 290, both
        // ends excluded.
        if (editText.getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP) {

            // 点中后切换图片显示
            if (event.getX() > editText.getWidth() - editText.getPaddingRight() - CmbEditText.c(editText).getIntrinsicWidth()
                    && (event.getX() < ((editText.getWidth() - editText.getPaddingRight())))) {
                CmbEditText.a(editText, true);
            } else {
                CmbEditText.a(editText, false);
            }

            // 如果不是正常状态，就只有密码显示或隐藏状态
            if (CmbEditText.d(editText)) {
                editText.b();
            }
        }
        CmbEditText.a(editText);

        // 当焦点透过密码显示框移动时，右侧图标需要处理 密码显示 时候，才显示右侧图标
        CmbEditText.a(editText, editText);

        // 如果密码框失去焦点，就只有密码隐藏了，注意和上面的if分开,如果上面修改了状态，也不改变普通状态
        if (!CmbEditText.b(editText)) {
            editText.c();
        }
        // Returning false leaves the event unconsumed, so the EditText's own touch handling still
        // runs.
        return false;
    }
}
