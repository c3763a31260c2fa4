/*
 * Runs a whole permission request as a short-lived screen. onCreate reads texts and permissions
 * from the intent, closes at once when all are granted, otherwise shows the rationale when needed
 * and asks the system. onRequestPermissionsResult checks the real state again and either closes or
 * first shows the deny dialog. Every path ends in finishWith, which posts exactly one
 * PermissionResultEvent and closes the screen.
 */
package com.seldalor.base.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.seldalor.activity.PermissionResultEvent;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * Asks for the permissions PermissionEntity puts in its intent, explains them first when the user
 * refused before, and posts the outcome as a PermissionResultEvent.
 */
public class PermissionManagerActivity extends Activity {
    /**
     * The result handler does not check it, as this screen makes only this one request.
     */
    private static final int REQUEST_CODE = 10;

    private String[] permissions;
    private String denyMessage;
    private String packageName;
    private boolean settingButton;
    private String closeText;
    private String settingButtonText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        permissions = intent.getStringArrayExtra("permissions");
        String rationaleMessage = intent.getStringExtra("rationale_message");
        denyMessage = intent.getStringExtra("deny_message");
        packageName = intent.getStringExtra("package_name");
        // The settings button shows unless the intent turns it off.
        settingButton = intent.getBooleanExtra("setting_button", true);
        closeText = intent.getStringExtra("denied_dialog_close_text");
        String rationaleConfirmText = intent.getStringExtra("rationale_confirm_text");
        settingButtonText = intent.getStringExtra("setting_button_text");

        // Nothing to ask for, also when no permissions were given, so the screen closes as granted
        // without any dialog.
        if (deniedPermissions().isEmpty()) {
            finishWith(true, null);
            return;
        }
        boolean explain = false;
        for (String permission : permissions) {
            // The system answers true for a permission refused before without "don't ask again",
            // so one such permission is enough to explain first.
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        // Not cancelable, so the dialog closes only through its button, which always goes on to
        // the request.
        if (explain && !TextUtils.isEmpty(rationaleMessage)) {
            new AlertDialog.Builder(this)
                    .setMessage(rationaleMessage)
                    .setCancelable(false)
                    .setPositiveButton(rationaleConfirmText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestAll();
                        }
                    }).show();
        } else {
            requestAll();
        }
    }

    private void requestAll() {
        // The whole array is asked for, granted ones too; the outcome is judged afterwards by
        // deniedPermissions, not by this call.
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
    }

    private ArrayList<String> deniedPermissions() {
        ArrayList<String> denied = new ArrayList<String>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
        // The live state is checked instead of grantResults, so the outcome holds even when the
        // request was cut short and the arrays are empty.
        final ArrayList<String> denied = deniedPermissions();
        if (denied.isEmpty()) {
            finishWith(true, null);
        } else if (TextUtils.isEmpty(denyMessage)) {
            finishWith(false, denied);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setMessage(denyMessage)
                    .setCancelable(false)
                    .setNegativeButton(closeText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishWith(false, denied);
                        }
                    });
            if (settingButton) {
                builder.setPositiveButton(settingButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system details page of the package named in package_name.
                        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + packageName));
                        startActivity(settings);
                        // The screen does not wait for the user to come back: it reports denied at
                        // once, so a grant made in settings is seen only by a new request.
                        finishWith(false, denied);
                    }
                });
            }
            builder.show();
        }
    }

    private void finishWith(boolean granted, ArrayList<String> denied) {
        // The event goes out before finish; overridePendingTransition(0, 0) removes the closing
        // animation.
        EventBus.getDefault().post(new PermissionResultEvent(granted, denied));
        finish();
        overridePendingTransition(0, 0);
    }
}
