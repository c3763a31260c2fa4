/*
 * Static helper that cancels the shared current toast and removes cancelRunnable from its handler.
 */
package com.seldalor.activity;

import android.os.Handler;
import android.widget.Toast;

public class ToastManager extends Toast {
    private static Toast currentToast;
    /**
     * Created when the class loads, so it is bound to the looper of that thread.
     */
    private static Handler handler=new Handler();
    private static Runnable cancelRunnable=new Runnable() {
        @Override
        public void run() {
            currentToast.cancel();
        }
    };
    public static void cancelCurrent(){
        if (ToastManager.currentToast!=null){
            ToastManager.currentToast.cancel();
        }
        if (handler!=null){
            handler.removeCallbacks(cancelRunnable);
        }
    }

    protected ToastManager() {
        super(null);
    }
}
