/*
 * Contract for a listener that receives an activity's lifecycle steps, activity results and touch
 * events, each call returning a boolean to its caller.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

/**
 * Receives the lifecycle, result and touch callbacks that MainEntryActivity hands on to its
 * listeners.
 */
public interface ActivityEventListener {

    boolean onActivityCreate();

    boolean onActivityStart();

    boolean onActivityResume();

    boolean onActivityPause();

    boolean onActivityStop();

    boolean onActivityDestroy();

    boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    boolean dispatchTouchEvent(MotionEvent ev);
}
