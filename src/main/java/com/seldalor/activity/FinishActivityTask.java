/*
 * A Runnable that finishes the activity it was given whenever it runs, holding a strong reference
 * to that activity until then.
 */
package com.seldalor.activity;

import android.app.Activity;

/**
 * Finishes the given activity; InactivityTimer schedules it after five idle minutes.
 */
final class FinishActivityTask implements Runnable {

    private final Activity activity;

    FinishActivityTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
