/*
 * Declares the same eight methods as CropGestureHandler, again typed on a CropModel subtype,
 * though neither interface extends the other.
 */
package com.seldalor.activity;

import android.view.MotionEvent;

public interface CropGestureListener<T extends CropModel> {
    public void onScale(float deltaY);
    public void onLayoutChanged(int velocity,int distance,int duration);
    public void onTouchEvent(MotionEvent e);
    public void setModel(T model);
    public boolean isActive();
    public float getDistance(MotionEvent e);
    public boolean isEnabled();
    public void reset();
}
