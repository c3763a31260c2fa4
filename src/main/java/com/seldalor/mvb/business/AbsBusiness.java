/*
 * Gives every screen business the same wiring: the context arrives in the constructor, while the
 * view and model are attached later through setMvbView and setMvbModel. Every lifecycle hook is an
 * empty override, so a subclass overrides only the callbacks it needs.
 */
package com.seldalor.mvb.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seldalor.mvb.model.IMvbModel;
import com.seldalor.mvb.view.IMvbView;

/**
 * Base of a screen's business: holds the context, the view and the model the screen attaches, and
 * leaves each lifecycle callback empty for subclasses to fill.
 */
public abstract class AbsBusiness implements IMvbBusiness {

    protected Context mContext;
    /**
     * Both stay null until the screen calls the setters, so a subclass must not use them in its
     * constructor.
     */
    protected IMvbView mMvbView;
    protected IMvbModel mMvbModel;

    public AbsBusiness(Context context) {
        mContext = context;
    }

    @Override
    public void setMvbModel(IMvbModel model) {
        mMvbModel = model;
    }

    @Override
    public void setMvbView(IMvbView view) {
        mMvbView = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
