/*
 * Single-method contract for anything that can be started.
 */
package com.seldalor.activity;

public interface Startable {
    void start();
}
