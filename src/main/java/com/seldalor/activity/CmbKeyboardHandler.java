/*
 * Each message it handles runs the same setup of the given CMBKeyboardFunc, ignoring the message
 * content. It attaches a KeyboardHeightAdapter and a KeyboardMessageHandler to the function, hands
 * values read from it to PBKeyboardActivity, and records it in CmbKeyboardHolder as initialized.
 * Finally it starts CmbService.
 */
package com.seldalor.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cmb.pb.cmbsafe.CmbService;
import cmb.pb.ui.PBKeyboardActivity;
import cmb.pb.util.CMBKeyboardFunc;

public class CmbKeyboardHandler extends Handler {

    final CMBKeyboardFunc keyboardFunc;
    public CmbKeyboardHandler(CMBKeyboardFunc func) {
        super();
        this.keyboardFunc = func;
    }

    @Override
    public void handleMessage(Message msg) {
        CMBKeyboardFunc.a(keyboardFunc, new KeyboardHeightAdapter(this));
        PBKeyboardActivity.a(CMBKeyboardFunc.h(keyboardFunc));
        CMBKeyboardFunc.a(keyboardFunc, new KeyboardMessageHandler(keyboardFunc));
        PBKeyboardActivity.a(CMBKeyboardFunc.i(keyboardFunc));
        CmbKeyboardHolder.initialized = true;
        CmbKeyboardHolder.setKeyboardFunc(keyboardFunc);
        CmbKeyboardHolder.setSettingText("callKeyBoardActivity");
        CMBKeyboardFunc.j(keyboardFunc).startService(new Intent(CMBKeyboardFunc.j(keyboardFunc), CmbService.class));
        super.handleMessage(msg);
    }
}
