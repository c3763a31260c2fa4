package com.seldalor.activity;

import org.eclipse.mat.util.IProgressListener;

/**
 * IProgressListener that passes cancellation checks and user messages on to another
 * listener and ignores progress reports.
 */
public class DelegatingProgressListener implements IProgressListener {
    IProgressListener delegate;

    public DelegatingProgressListener(IProgressListener delegate) {
        this.delegate = delegate;
    }

    /**
     * The a(String, int), a(), a(int) and a(String) calls are dropped; only b() and the
     * three-argument a reach the delegate.
     */
    public void a(String name, int totalWork) {
    }

    public void a() {
    }

    public boolean b() {
        return delegate.b();
    }

    public void a(int worked) {
    }

    public void a(Severity severity, String message, Throwable exception) {
        delegate.a(severity, message, exception);
    }

    public void a(String task) {
    }
}
