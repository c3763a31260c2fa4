/*
 * Holds one lazily built instance for the process; getInstance is synchronized so concurrent first
 * calls get the same object, and the context given is not kept.
 */
package com.seldalor.activity;

import android.content.Context;

/**
 * Process-wide Tinker settings; the application switches patch reporting on at start.
 */
public class TinkerSettings {
    private static TinkerSettings instance;
    /**
     * False until setReportEnabled is called.
     */
    private boolean reportEnabled;

    public static synchronized TinkerSettings getInstance(Context context) {
        if (instance == null) {
            instance = new TinkerSettings();
        }
        return instance;
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }
}
