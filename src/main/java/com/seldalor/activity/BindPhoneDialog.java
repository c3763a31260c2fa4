package com.seldalor.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.seldalor.login.bindphone.BindPhoneActivity;

/**
 * Asks a user who has no bound phone to bind one; confirming opens the bind-phone screen.
 */
public class BindPhoneDialog extends CommonDialog {

    public BindPhoneDialog(final Context context) {
        super(context, R.style.MyDialogStyle);
        setTitle(R.string.login_bind_phone);
        setCancelButton(R.string.cancel, null);
        setConfirmButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(context, BindPhoneActivity.class));
            }
        });
    }
}
