/*
 * Contract for easing curves that map an elapsed time within a duration to an interpolated value.
 */
package com.seldalor.activity;

public interface Easing {
    public double easeOut(double currentTime, double start, double end, double duration);

    public double easeInOut(double currentTime, double start, double end, double duration);
}
