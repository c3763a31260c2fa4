/*
 * Activity that forwards onCreate, onStart, onStop and onDestroy to registered listeners, each
 * time after the superclass call and in registration order. Listeners are kept in one list, and
 * LifecycleListenerAdapter supplies empty bodies so a listener overrides only the callbacks it
 * needs.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public abstract class LifecycleAwareActivity extends Activity {
    private final ArrayList<LifecycleListener> listeners = new ArrayList<LifecycleAwareActivity.LifecycleListener>();

    /**
     * 增加状态监听
     * 
     * @param listener
     */
    public void addLifecycleListener(LifecycleListener listener) {
        // contains uses equals, so a listener already registered, or one equal to it, is ignored
        // and never gets a callback twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 去掉状态监听
     * 
     * @param listener
     */
    public void removeLifecycleListener(LifecycleListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        this.listeners.remove(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only listeners added before this point receive onCreate. Adding or removing a listener
        // inside a callback changes the list during iteration and throws.
        for (LifecycleListener listener : listeners) {
            listener.onCreate(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is not cleared after destroy, so listeners stay referenced until removed or
        // until the activity is collected.
        for (LifecycleListener listener : listeners) {
            listener.onDestroy(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener listener : listeners) {
            listener.onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener listener : listeners) {
            listener.onStop(this);
        }
    }

    /**
     * No-op implementation of every callback; subclass it and override only the events you need.
     */
    public static class LifecycleListenerAdapter implements LifecycleListener {

        @Override
        public void onCreate(LifecycleAwareActivity activity) {

        }

        @Override
        public void onDestroy(LifecycleAwareActivity activity) {

        }

        @Override
        public void onStart(LifecycleAwareActivity activity) {

        }

        @Override
        public void onStop(LifecycleAwareActivity activity) {

        }

    }

    public static interface LifecycleListener {
        public void onCreate(LifecycleAwareActivity activity);

        public void onDestroy(LifecycleAwareActivity activity);

        public void onStart(LifecycleAwareActivity activity);

        public void onStop(LifecycleAwareActivity activity);
    }

}
