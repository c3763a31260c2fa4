/*
 * Opens LoginDialogActivity from the application context. FLAG_ACTIVITY_NEW_TASK is required when
 * an activity is started from a context that is not an activity.
 */
package com.seldalor.activity;

import android.content.Intent;

import com.seldalor.HaitaoApplication;
import com.seldalor.user.login.view.LoginDialogActivity;

public class LoginDialogLauncher {
    public static void launchLoginDialog() {
        Intent intent = new Intent(HaitaoApplication.getContext(), LoginDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HaitaoApplication.getContext().startActivity(intent);
    }
}
