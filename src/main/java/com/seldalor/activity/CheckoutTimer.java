/*
 * Holds four timestamps in one shared instance and turns each start and end pair into seconds for
 * logging. Starting a span clears its end, so an old end is never paired with a new start.
 */
package com.seldalor.activity;

/**
 * Times one checkout for the logs: the cart's checkout request (startCheckout to finishCheckout)
 * and the opening of the confirm screen (markCreateStart to markResume). Times are in
 * milliseconds; a span not yet closed reads as 0 seconds.
 */
public class CheckoutTimer {
    private static final CheckoutTimer instance = new CheckoutTimer();

    private long checkoutStart;
    private long checkoutEnd;
    private long createStart;
    private long resumed;

    public static CheckoutTimer getInstance() {
        return instance;
    }

    public void startCheckout() {
        checkoutStart = System.currentTimeMillis();
        checkoutEnd = 0;
    }

    public void finishCheckout() {
        checkoutEnd = System.currentTimeMillis();
    }

    public void markCreateStart() {
        createStart = System.currentTimeMillis();
        resumed = 0;
    }

    public void markResume() {
        resumed = System.currentTimeMillis();
    }

    public double getCheckoutSeconds() {
        return seconds(checkoutStart, checkoutEnd);
    }

    public double getCreateSeconds() {
        return seconds(createStart, resumed);
    }

    /**
     * Clears all spans, so both getters read 0 until the spans are timed again.
     */
    public void reset() {
        checkoutStart = 0;
        checkoutEnd = 0;
        createStart = 0;
        resumed = 0;
    }

    private static double seconds(long start, long end) {
        // With no start, or with an end that is still 0 or older than the start, the span reads as
        // 0. Example: start 1000 and end 3500 give 2.5.
        if (start == 0 || end < start) {
            return 0;
        }
        return (end - start) / 1000.0;
    }
}
