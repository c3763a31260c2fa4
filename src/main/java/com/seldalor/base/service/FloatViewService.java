/*
 * Shows a text label in a system overlay window over other apps, holding the referer code passed
 * to startFloatView. Each start command carries the code in an intent extra. The first command
 * that finds overlay permission creates the view and adds it to the window manager; later commands
 * only change its text. stopFloatView stops the service, and onDestroy then takes the view out of
 * the window manager. Nothing is shown, and startFloatView does nothing, unless
 * DebugMode.debugMode is set.
 */
package com.seldalor.base.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.seldalor.activity.DebugMode;

/**
 * Debug aid: a small floating label over the app that shows the page-flow referer code of the
 * screen in front. It runs only in debug builds, and only where the app may draw over others.
 */
public class FloatViewService extends Service {

    private static final String EXTRA_REFERER_CODE = "REFERER_CODE_KEY";
    private TextView floatView;

    public static void startFloatView(Context context, String refererCode) {
        // stopFloatView has no such check, so it stops the service in any build.
        if (!DebugMode.debugMode) {
            return;
        }
        Intent intent = new Intent(context, FloatViewService.class);
        intent.putExtra(EXTRA_REFERER_CODE, refererCode);
        context.startService(intent);
    }

    public static void stopFloatView(Context context) {
        context.stopService(new Intent(context, FloatViewService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent yields a null code, which shows as empty text.
        String refererCode = intent == null ? null : intent.getStringExtra(EXTRA_REFERER_CODE);
        // Without overlay permission floatView stays null, so each later start command checks the
        // permission again.
        if (floatView == null && canDrawOverlays()) {
            floatView = new TextView(this);
            floatView.setTextColor(Color.WHITE);
            floatView.setBackgroundColor(0x99000000);
            floatView.setTextSize(10);
            // TYPE_APPLICATION_OVERLAY exists only from Android O, so TYPE_PHONE is used below it.
            // The window is neither focusable nor touchable, so keys and taps pass to the app
            // beneath.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(floatView, params);
        }
        if (floatView != null) {
            floatView.setText(refererCode == null ? "" : refererCode);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (floatView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(floatView);
            floatView = null;
        }
        super.onDestroy();
    }

    private boolean canDrawOverlays() {
        // Below Android M the permission is granted at install, so there is nothing to ask.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }
}
