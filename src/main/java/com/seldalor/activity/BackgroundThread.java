/*
 * A named daemon thread that adds no behaviour of its own.
 */
package com.seldalor.activity;

/**
 * The background thread that debug builds start with the application. It is a daemon, so it never
 * keeps the process alive.
 */
public class BackgroundThread extends Thread {

    public BackgroundThread() {
        super("BackgroundThread");
        setDaemon(true);
    }
}
