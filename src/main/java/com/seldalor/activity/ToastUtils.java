/*
 * Shows short toasts from any thread, keeping one shared Toast so each new message cancels the one
 * still showing. Calls made off the main thread are posted to the main looper. Both overloads
 * build the toast from the application context, one from a string and one from a string resource
 * id.
 */
package com.seldalor.activity;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.seldalor.HaitaoApplication;

public class ToastUtils {
    private static Toast toast;

    public static void showToast(final String msg) {
        // Comparing loopers identifies the main thread; a thread without a Looper gets null here
        // and also takes the posted path.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // In both branches the static field is read and written only on the main
                    // thread.
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(HaitaoApplication.getContext(), msg, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        } else {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(HaitaoApplication.getContext(), msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static void showToast(final int msgId) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(HaitaoApplication.getContext(), HaitaoApplication.getContext().getString(msgId), Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        } else {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(HaitaoApplication.getContext(), HaitaoApplication.getContext().getString(msgId), Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
