/*
 * Supplies EntityRequestCallback constructors that fill in the application context. A subclass
 * then needs no context of its own, while the four-argument form passes its caller's context and
 * flags through unchanged.
 */
package com.seldalor.activity;

import android.content.Context;

import com.seldalor.HaitaoApplication;

/**
 * An EntityRequestCallback for callers with no context at hand: it works on the application's.
 */
public abstract class BaseRequestCallback extends EntityRequestCallback {

    public BaseRequestCallback() {
        super(HaitaoApplication.getContext());
    }

    public BaseRequestCallback(Class<?> resultClass) {
        super(HaitaoApplication.getContext(), resultClass);
    }

    public BaseRequestCallback(Context context, Class<?> resultClass, boolean showCircle, boolean showToast) {
        super(context, resultClass, showCircle, showToast);
    }
}
