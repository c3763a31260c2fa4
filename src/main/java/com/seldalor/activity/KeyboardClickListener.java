package com.seldalor.activity;

import android.view.View;

import cmb.pb.ui.PBKeyboardActivity;

public class KeyboardClickListener implements
        android.view.View.OnClickListener {
    final PBKeyboardActivity activity;

    public KeyboardClickListener(PBKeyboardActivity pbkeyboardactivity) {
        activity = pbkeyboardactivity;
    }

    @Override
    public void onClick(View view) {
        PBKeyboardActivity.a(activity);
    }
}
