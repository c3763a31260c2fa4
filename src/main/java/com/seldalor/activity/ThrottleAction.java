/*
 * Abstract action contract: run, prepare and a time-based isExpired check.
 */
package com.seldalor.activity;

public abstract class ThrottleAction {
    protected abstract void run();

    public abstract void prepare();

    protected abstract boolean isExpired(long exeTime);
}
