/*
 * Declares a gesture contract typed on a CropModel subtype: scale and layout callbacks, raw touch
 * input, model binding, state queries and reset.
 */
package com.seldalor.activity;

import android.view.MotionEvent;

public interface CropGestureHandler<T extends CropModel> {
    public void onScale(float deltaY);
    public void onLayoutChanged(int velocity,int distance,int duration);
    public void onTouchEvent(MotionEvent e);
    public void setModel(T model);
    public boolean isActive();
    public float getDistance(MotionEvent e);
    public boolean isEnabled();
    public void reset();
}
