/*
 * Static counter of active requests, with one optional global listener. begin calls onBegin and
 * then increments the count; end decrements it and then calls onEnd. Every end should pair with a
 * begin, or the count goes below zero.
 */
package com.seldalor.activity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求计数器
 */

public class RequestCounter {
    private static AtomicInteger activeCount = new AtomicInteger(0);
    private static AtomicInteger pendingCount = new AtomicInteger(0);


    public interface CounterListener {
        void onBegin();

        void onEnd();
    }

    /**
     * Only one listener is held. Setting another replaces it, and setting null stops the
     * callbacks.
     */
    private static CounterListener listener;

    public static void setListener(CounterListener counterListener) {
        listener = counterListener;
    }

    public static void begin() {
        if (listener != null) {
            listener.onBegin();
        }
        activeCount.incrementAndGet();
    }

    public static void end() {
        activeCount.decrementAndGet();
        if (listener != null) {
            listener.onEnd();
        }
    }

}
