/*
 * Static helpers that read a Context, Activity or View on the spot and keep no state: dp-to-pixel
 * conversion, screen and status bar sizes, soft keyboard control, touch hit testing and foreground
 * detection.
 */
package com.seltanor.common.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * 界面尺寸、软键盘与前台状态的工具
 */
public class UIUtil {

    public static int dip2px(Context context, double dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number; 10.5
        // dp at density 3.0 gives 31.5 + 0.5, so 32.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * dp按屏幕密度换算成的像素
     */
    public static int getScaleSize(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The size is for the current orientation, so width and height swap when the screen
        // rotates.
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * 状态栏高度：窗口可见区域的顶部
     */
    public static int getStatusHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame's top is 0 before the window is laid out or when the window covers the
        // status bar. In that case the system's status_bar_height dimension is used, or 0 if it
        // isn't found.
        if (frame.top > 0) {
            return frame.top;
        }
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Hiding works through the view's window token, so the call has an effect only while
            // the view is attached to a window.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // The keyboard is shown for the focused view, so focus is requested first.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInputDelay(final Context context, final View view, long delayMs) {
        if (view == null) {
            return;
        }
        // The task is posted to the view's own queue, so it runs on the UI thread once delayMs has
        // passed.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(context, view);
            }
        }, delayMs);
    }

    /**
     * 输入法当前是否为本应用显示着
     */
    public static boolean isInputMethodEnabled(Context context, String packageName) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // True only when packageName is this app's own and some view of the app is the input
        // method's current target.
        return imm != null && packageName != null && packageName.equals(context.getPackageName()) && imm.isActive();
    }

    /**
     * 触摸点是否落在view的屏幕区域内
     */
    public static boolean isInMyView(MotionEvent event, View view) {
        if (view == null || event == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        // Both sides use raw screen coordinates, and the edges count as inside.
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }

    /**
     * 应用是否有进程在前台
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only a process named exactly like the package counts, so a process with a suffixed
            // name is ignored even when it is in front.
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
