/*
 * Adds a minimum gap to ThrottleAction. isExpired is true while the given time is earlier than the
 * last execute time plus the interval.
 */
package com.seldalor.activity;

public abstract class IntervalAction extends ThrottleAction {
    private long intervalTime;
    private long lastExecuteTime;

    protected void setInterval(long internalTime) {
        this.intervalTime = internalTime;
    }

    protected void setExecuteTime(long executeTime) {
        this.lastExecuteTime = executeTime;
    }

    @Override
    protected boolean isExpired(long exeTime) {
        // Example: with last time 1000 and interval 500, 1200 gives true and 1500 gives false.
        // With both fields at 0, no non-negative time gives true.
        if (exeTime < lastExecuteTime + intervalTime) {
            return true;
        }
        return false;
    }

    @Override
    public void prepare() {
    }

}
